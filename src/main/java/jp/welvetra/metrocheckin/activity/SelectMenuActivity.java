/*
 * Shows a menu over a background image with three buttons, each opening the reservation screen in
 * its own mode: check in, check out or re-verify. The views must be bound before setupBackground
 * runs, since it is given the bound ImageView.
 */
package jp.welvetra.metrocheckin.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

public class SelectMenuActivity extends BaseActivity {
  @BindView(R.id.ivBackground)
  ImageView mIvBackground;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_menu);
    ButterKnife.bind(this);
    setupBackground(mIvBackground);
  }

  /**
   * Each menu button passes its own mode to ReservationActivity. The text is only a log label.
   */
  @OnClick(R.id.bt_check_in)
  void onClickCheckIn() {
    startReservationActivity(ReservationActivity.MODE_CHECK_IN, "check in");
  }

  @OnClick(R.id.bt_check_out)
  void onClickCheckOut() {
    startReservationActivity(ReservationActivity.MODE_CHECK_OUT, "checkout");
  }

  @OnClick(R.id.bt_periodical_verification)
  void onClickReVerify() {
    startReservationActivity(ReservationActivity.MODE_RE_VERIFY, "re-verify");
  }

  /**
   * The label fills the %s slot in the log line. For example, "check in" gives "enter [check in]
   * view".
   */
  private void startReservationActivity(int mode, String msg) {
    startActivity(ReservationActivity.getIntent(this, mode));
    LogRecorder.v("enter [%s] view", msg);
  }
}
