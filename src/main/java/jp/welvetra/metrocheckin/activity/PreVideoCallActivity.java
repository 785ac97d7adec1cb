/*
 * Loads the current reservation from shared preferences as JSON and chooses one of two title sets
 * from its skip-video-verify flag. Any click starts the video call in retry mode and closes this
 * screen.
 */
package jp.welvetra.metrocheckin.activity;

import android.os.Bundle;
import android.view.View;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.SPUtils;

/**
 * Activity Name：ビデオ通話準備画面（電話準備画面）
 * Outline：このページは、予約のビデオ認証設定によって表示するタイトルを切り替えるページです。
 * また、クリックするとすぐにビデオ通話画面を開きます
 */
public class PreVideoCallActivity extends BaseNavigatorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 予約本体を取得する
        String strReservation = SPUtils.get(this, "current_reservation", "{}");
        ReservationBean reservation = mGson.fromJson(strReservation, ReservationBean.class);

        // videoVerifyが除外する時の場合
        if (reservation.isSkipVideoVerify()) {
            // Video verification message
            setTitlePhone(R.string.video_verification, R.string.pre_video_record_title, R.string.pre_video_record_title_2);
        } else {
            // Phone Verification message
            setTitlePhone(R.string.phone_title, R.string.failure_title_0, R.string.telephone_caution);
        }
    }

    @Override
    public void onViewClicked(View view) {
        startVideoCallActivity(MODE_RETRY);
        // Finishing after the start removes this screen from the back stack, so Back from the call
        // does not return here.
        finish();
    }
}
