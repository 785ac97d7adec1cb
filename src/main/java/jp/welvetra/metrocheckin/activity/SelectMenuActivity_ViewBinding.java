/*
 * Connects SelectMenuActivity's background image field and its three menu buttons to the views
 * found in source, and unbind undoes that. Each button view is kept here only so its listener can
 * be cleared later, because the activity has no fields for those buttons. unbind sets target to
 * null, so a second call throws.
 */
package jp.welvetra.metrocheckin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class SelectMenuActivity_ViewBinding<T extends SelectMenuActivity> implements Unbinder {
  protected T target;

  private View checkInView;

  private View checkOutView;

  private View reVerifyView;

  @UiThread
  public SelectMenuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_check_in, "method 'onClickCheckIn'");
    checkInView = view;
    // A second tap that arrives before this listener re-enables on the main thread is ignored, so
    // it does not start another onClickCheckIn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_check_out, "method 'onClickCheckOut'");
    checkOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_periodical_verification, "method 'onClickReVerify'");
    reVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReVerify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackground = null;

    // Clearing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    checkInView.setOnClickListener(null);
    checkInView = null;
    checkOutView.setOnClickListener(null);
    checkOutView = null;
    reVerifyView.setOnClickListener(null);
    reVerifyView = null;

    this.target = null;
  }
}
