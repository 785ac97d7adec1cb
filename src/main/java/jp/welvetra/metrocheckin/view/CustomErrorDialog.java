/*
 * Title-less dialog that shows an error message above a details text, with OK and report buttons
 * that both just close it. The details text starts visible and the toggle button is hidden, so the
 * details stay shown.
 */
package jp.welvetra.metrocheckin.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;

public class CustomErrorDialog extends Dialog {
  private String errorMsg;
  private String errorMsgDetailsForEmail;
  private String detailsForUser;
  @BindView(R.id.error_msg) TextView errorMsgTv;
  @BindView(R.id.error_msg_details) TextView errorMsgDetailsTv;
  @BindView(R.id.show_details_btn) TextView showDetailsBtn;

  public CustomErrorDialog(Activity context, String errorMsg, String detailsForUser, String errorMsgDetailsForEmail) {
    super(context);
    this.errorMsg = errorMsg;
    this.detailsForUser = detailsForUser;
    this.errorMsgDetailsForEmail = errorMsgDetailsForEmail;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_error);
    // Binding comes after setContentView because the views must exist to be found.
    ButterKnife.bind(this);

    errorMsgTv.setText(errorMsg);
    errorMsgDetailsTv.setText(detailsForUser);
    showDetailsBtn.setVisibility(View.GONE);
  }

  @OnClick(R.id.show_details_btn)
  void onClickDetailsBtn() {
    // Any state other than VISIBLE, INVISIBLE included, switches to VISIBLE.
    if (errorMsgDetailsTv.getVisibility() == View.VISIBLE) {
      errorMsgDetailsTv.setVisibility(View.GONE);
    } else {
      errorMsgDetailsTv.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.report_btn)
  void onClickReportBtn() {
    dismiss();
  }

  @OnClick(R.id.ok_btn)
  void onClickOkBtn() {
    dismiss();
  }
}
