/*
 * Connects a GuideActivity to its inflated layout. Three required views go into the activity's
 * fields, and clicks on the Next button reach onViewClicked together with the clicked view. unbind
 * nulls the fields and removes the listener; called again after the bindings are cleared, it
 * throws IllegalStateException.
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

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener from the Next button.
     */
    private View nextView;

    @UiThread
    public GuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvGuideTitle = Utils.findRequiredViewAsType(source, R.id.tvGuideTitle, "field 'mTvGuideTitle'", TextView.class);
        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
        target.mTvGuideMessage = Utils.findRequiredViewAsType(source, R.id.tvGuideMessage, "field 'mTvGuideMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
        nextView = view;
        // The debouncing listener guards against a quick double tap calling onViewClicked twice
        // and starting the next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // GuideActivity's handler takes the View, so the clicked button is passed on. Some
                // other bindings call a no-argument handler instead.
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvGuideTitle = null;
        target.mIvBackground = null;
        target.mTvGuideMessage = null;

        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
