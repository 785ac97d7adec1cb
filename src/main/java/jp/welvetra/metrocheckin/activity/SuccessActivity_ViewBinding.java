/*
 * Binds SuccessActivity's text views, buttons and background image from source. The confirm, Ins
 * and retry clicks all go to one handler, onViewClicked, which receives the clicked view. Each
 * lookup throws as it runs if its view is missing or has the wrong type. The three button views
 * are stored here for unbind, which clears the eight target fields, detaches the listeners and
 * nulls target, so calling unbind again throws.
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

public class SuccessActivity_ViewBinding<T extends SuccessActivity> implements Unbinder {
  protected T target;

  private View confirmBtnView;

  private View insBtnView;

  private View retryBtnView;

  @UiThread
  public SuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvKeycode = Utils.findRequiredViewAsType(source, R.id.tv_keycode, "field 'mTvKeycode'", TextView.class);
    // One lookup is shared by the field and the handler, and castView then checks that the view is
    // a Button.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.bt_confirm, "field 'mBtnConfirm'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so that onViewClicked can switch on its id to pick
        // the action. The Ins and retry listeners below do the same.
        target.onViewClicked(p0);
      }
    });
    target.mTvBox = Utils.findRequiredViewAsType(source, R.id.tv_box, "field 'mTvBox'", TextView.class);
    target.mForgetKeyLabel = Utils.findRequiredViewAsType(source, R.id.tvForgetKeyLabel, "field 'mForgetKeyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_ins, "field 'mBtnIns' and method 'onViewClicked'");
    target.mBtnIns = Utils.castView(view, R.id.bt_ins, "field 'mBtnIns'", Button.class);
    insBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'mBtnRetry' and method 'onViewClicked'");
    target.mBtnRetry = Utils.castView(view, R.id.bt_retry, "field 'mBtnRetry'", Button.class);
    retryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'mIvBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvKeycode = null;
    target.mBtnConfirm = null;
    target.mTvBox = null;
    target.mForgetKeyLabel = null;
    target.mBtnIns = null;
    target.mBtnRetry = null;
    target.mTvTitle = null;
    target.mIvBackground = null;

    // Each listener refers to target, so detaching it stops a view that outlives the activity from
    // keeping the activity reachable.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    insBtnView.setOnClickListener(null);
    insBtnView = null;
    retryBtnView.setOnClickListener(null);
    retryBtnView = null;

    this.target = null;
  }
}
