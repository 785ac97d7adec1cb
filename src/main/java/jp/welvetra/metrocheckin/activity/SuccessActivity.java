/*
 * Shows the result of a check-in, based on the key data saved in shared preferences. The result is
 * one of three layouts: a key code with confirm and Ins buttons, a passcode with an OK button, or
 * an error with a retry button. onCreate binds the views before calling setupUI, because setupUI
 * writes to the bound fields. Clicks are routed by view id to LastActivity, to InsActivity, or
 * back to the main screen.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.nohttp.NoHttp;

import javax.annotation.Nullable;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.KeyData;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

public class SuccessActivity extends BaseActivity {

  @BindView(R.id.tv_keycode)
  TextView mTvKeycode;
  @BindView(R.id.bt_confirm)
  Button mBtnConfirm;
  @BindView(R.id.tv_box)
  TextView mTvBox;
  @BindView(R.id.tvForgetKeyLabel)
  TextView mForgetKeyLabel;
  @BindView(R.id.bt_ins)
  Button mBtnIns;
  @BindView(R.id.bt_retry)
  Button mBtnRetry;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.ivBackground)
  ImageView mIvBackground;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_success);
    LogRecorder.checkinSuccess();
    NoHttp.initialize(this);
    ButterKnife.bind(this);
    setupUI(SPUtils.getKeyData(this));
  }

  @OnClick({R.id.bt_confirm, R.id.bt_ins, R.id.bt_retry})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.bt_confirm:
        startActivity(new Intent(this, LastActivity.class));
        break;
      case R.id.bt_ins:
        // The Ins screen is started with change_image set to SUCCESS_INS.
        Intent i = new Intent(this, InsActivity.class);
        i.putExtra("change_image", InsActivity.SUCCESS_INS);
        startActivity(i);
        break;
      case R.id.bt_retry:
        // A failed check-in ends here, as the other failure screens do.
        backToMain();
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // On a configuration change such as rotation, setupBackground picks one of the two background
    // images for the new configuration.
    setupBackground(newConfig, R.mipmap.bg1_2x, R.mipmap.bg6_2x, mIvBackground);
  }

  /**
   * Chooses among four cases. Null key data shows the key-not-assigned error. Key station data in
   * a correct state shows the success title with the password as the key code. Key station data in
   * any other state shows the key-out error. Any other key data shows the passcode layout.
   */
  private void setupUI(@Nullable KeyData keyData) {
    if (keyData == null) {
      setupFailedUI(getString(R.string.keystation_key_not_assigned_err007));
    } else {
      if (keyData.isKeyStation()) {
        if (keyData.isStateCorrect()) {
          mTvTitle.setText(R.string.sucess_title);
          mTvKeycode.setText(keyData.password);
          mBtnConfirm.setVisibility(View.VISIBLE);
          mBtnIns.setVisibility(View.VISIBLE);
        } else {
          setupFailedUI(getString(R.string.key_out_err008));
        }
      } else {
        setupPasscodeUi(keyData.password);
      }
    }
  }

  /**
   * INVISIBLE keeps the forget-key label's space in the layout, while GONE also frees the space
   * taken by the Ins button.
   */
  private void setupPasscodeUi(String password) {
    mTvTitle.setText(R.string.success_passcode_title);
    mBtnIns.setVisibility(View.GONE);
    mForgetKeyLabel.setVisibility(View.INVISIBLE);
    mBtnConfirm.setVisibility(View.VISIBLE);
    mBtnConfirm.setText(R.string.success_passcode_ok_button);
    mTvKeycode.setText(password);
  }

  /**
   * Only the title, confirm button and retry button change here. The Ins button and forget-key
   * label keep the visibility the layout gave them.
   */
  private void setupFailedUI(String title) {
    mTvTitle.setText(title);
    mBtnConfirm.setVisibility(View.GONE);
    mBtnRetry.setVisibility(View.VISIBLE);
  }
}
