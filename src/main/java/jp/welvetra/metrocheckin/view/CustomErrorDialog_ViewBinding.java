/*
 * Assigns CustomErrorDialog's three TextView fields and wires its three click handlers to views
 * found in the source view, and unbind reverses both. The button views are kept in fields so
 * unbind can remove their listeners. A second unbind throws IllegalStateException because target
 * is already null.
 */
package jp.welvetra.metrocheckin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.welvetra.metrocheckin.R;

public class CustomErrorDialog_ViewBinding<T extends CustomErrorDialog> implements Unbinder {
  protected T target;

  private View detailsBtnView;

  private View reportBtnView;

  private View okBtnView;

  @UiThread
  public CustomErrorDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted string names the field in that error.
    target.errorMsgTv = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'errorMsgTv'", TextView.class);
    target.errorMsgDetailsTv = Utils.findRequiredViewAsType(source, R.id.error_msg_details, "field 'errorMsgDetailsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_details_btn, "field 'showDetailsBtn' and method 'onClickDetailsBtn'");
    target.showDetailsBtn = Utils.castView(view, R.id.show_details_btn, "field 'showDetailsBtn'", TextView.class);
    detailsBtnView = view;
    // DebouncingOnClickListener filters quick repeated taps, so a burst of taps runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetailsBtn();
      }
    });
    // The report and OK buttons are bound only for clicks, so no dialog field holds them.
    view = Utils.findRequiredView(source, R.id.report_btn, "method 'onClickReportBtn'");
    reportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReportBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClickOkBtn'");
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOkBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the null check and the field clears work on one reference before target is
    // cleared last.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.errorMsgTv = null;
    target.errorMsgDetailsTv = null;
    target.showDetailsBtn = null;

    detailsBtnView.setOnClickListener(null);
    detailsBtnView = null;
    reportBtnView.setOnClickListener(null);
    reportBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;

    this.target = null;
  }
}
