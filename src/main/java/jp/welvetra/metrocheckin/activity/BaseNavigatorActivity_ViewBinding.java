/*
 * Connects BaseNavigatorActivity's view fields to the inflated layout and sends bt_phone clicks to
 * the activity's onViewClicked. unbind undoes all of it and works only once.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class BaseNavigatorActivity_ViewBinding<T extends BaseNavigatorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener; the activity's field alone is cleared first.
   */
  private View btPhoneView;

  @UiThread
  public BaseNavigatorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks bt_phone; the description string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.bt_phone, "field 'mBtPhone' and method 'onViewClicked'");
    target.mBtPhone = Utils.castView(view, R.id.bt_phone, "field 'mBtPhone'", Button.class);
    btPhoneView = view;
    // The debouncing listener ignores a click that arrives just after one was handled, so a quick
    // double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvCaution = Utils.findRequiredViewAsType(source, R.id.tv_caution, "field 'mTvCaution'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtPhone = null;
    target.mTvTitle = null;
    target.mTvCaution = null;
    target.mIvBackground = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btPhoneView.setOnClickListener(null);
    btPhoneView = null;

    this.target = null;
  }
}
