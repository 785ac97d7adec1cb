/*
 * Looks up LastActivity's background image and countdown title in the given source view and stores
 * them in the activity. unbind nulls both fields and throws IllegalStateException if the bindings
 * were already cleared.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class LastActivity_ViewBinding<T extends LastActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LastActivity_ViewBinding(T target, View source) {
        // There are no click targets here, so target is the only reference unbind has to clear
        // besides the two fields.
        this.target = target;

        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
        target.mTvTimerTitle = Utils.findRequiredViewAsType(source, R.id.tvTimerTitle, "field 'mTvTimerTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvBackground = null;
        target.mTvTimerTitle = null;

        this.target = null;
    }
}
