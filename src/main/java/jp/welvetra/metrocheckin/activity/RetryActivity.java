/*
 * Shows a retry screen whose title and phone caution come from string resources. Any click starts
 * a video call in failure mode and closes this screen.
 */
package jp.welvetra.metrocheckin.activity;

import android.os.Bundle;
import android.view.View;

import jp.welvetra.metrocheckin.R;

public class RetryActivity extends BaseNavigatorActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitlePhone(R.string.retry, R.string.failure_title_2, R.string.telephone_caution);
  }

  @Override
  public void onViewClicked(View view) {
    startVideoCallActivity(MODE_FAILURE);
    finish();
  }
}
