/*
 * Wires a GuestNumActivity to its layout. The constructor looks up two required views and stores
 * them in the activity's fields, then routes taps on the confirm button to onViewClicked through a
 * debouncing listener. unbind undoes all of this and may run only once, because a second call
 * finds target null and throws.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class GuestNumActivity_ViewBinding<T extends GuestNumActivity> implements Unbinder {
    protected T target;

    /**
     * The button has no field on the activity, so this reference exists only to let unbind detach
     * its listener.
     */
    private View confirmView;

    @UiThread
    public GuestNumActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvNumberOfGuest = Utils.findRequiredViewAsType(source, R.id.tvNumberOfGuest, "field 'mTvNumberOfGuest'", TextView.class);
        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
        confirmView = view;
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

        target.mTvNumberOfGuest = null;
        target.mIvBackground = null;

        // The anonymous listener holds target, so clearing it stops the button from keeping the
        // activity reachable.
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
