/*
 * Binds InsActivity's instruction image and routes taps on the bt_modoru button to onViewClicked,
 * which takes no arguments. unbind clears both the field and the listener. It may run only once; a
 * second call throws IllegalStateException.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.TouchImageView;

public class InsActivity_ViewBinding<T extends InsActivity> implements Unbinder {
    protected T target;

    /**
     * Reference to the bound button, kept only so its listener can be cleared on unbind.
     */
    private View modoruView;

    @UiThread
    public InsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // If the layout lacks this id, or holds a different view type under it, the lookup throws,
        // and the message names the field.
        target.mIvInstruction = Utils.findRequiredViewAsType(source, R.id.ivInstruction, "field 'mIvInstruction'", TouchImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_modoru, "method 'onViewClicked'");
        modoruView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvInstruction = null;

        modoruView.setOnClickListener(null);
        modoruView = null;

        this.target = null;
    }
}
