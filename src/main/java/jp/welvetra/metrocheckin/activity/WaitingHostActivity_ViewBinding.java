/*
 * Copies the two views of WaitingHostActivity out of the source view into its fields by id and
 * type, and clears them again on unbind.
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

public class WaitingHostActivity_ViewBinding<T extends WaitingHostActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WaitingHostActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and names
    // the quoted field in that error.
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    target.mTvWaitingTitle = Utils.findRequiredViewAsType(source, R.id.tvWaitingTitle, "field 'mTvWaitingTitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackground = null;
    target.mTvWaitingTitle = null;

    this.target = null;
  }
}
