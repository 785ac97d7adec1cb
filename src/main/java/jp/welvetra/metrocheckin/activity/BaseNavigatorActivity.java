/*
 * Abstract base for the screens that show a phone button, a title and a caution line over a
 * background image. Subclasses supply the button's click handler and can call setTitlePhone once
 * super.onCreate has bound the views. startVideoCallActivity reads the stored current reservation
 * and opens either the video recorder or the video call screen. The guest_verified flag is passed
 * on to whichever screen opens.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.utils.SPUtils;

public abstract class BaseNavigatorActivity extends BaseActivity {
    /**
     * Intent extra key for the mode given to VideoCallActivity; MODE_RETRY and MODE_FAILURE are
     * mode values callers can pass to startVideoCallActivity.
     */
    public static final String VIDEO_CALL_MODE = "video_call_mode";
    public static final int MODE_RETRY = 2;
    public static final int MODE_FAILURE = 3;
    @BindView(R.id.bt_phone)
    Button mBtPhone;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_caution)
    TextView mTvCaution;
    @BindView(R.id.ivBackground)
    ImageView mIvBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass uses this one layout, so it must contain all four bound ids, or binding
        // fails.
        setContentView(R.layout.activity_failure);
        ButterKnife.bind(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the background for the new configuration through BaseActivity's helper, using
        // the same image as the other screens in this flow.
        setupBackground(newConfig,R.mipmap.bg5_2x, mIvBackground);
    }

    /**
     * Abstract so each subclass picks the action; the binding class calls whichever override the
     * running activity has.
     */
    @OnClick(R.id.bt_phone)
    public abstract void onViewClicked(View view);

    /**
     * The resource-id overload also sets the caution text; the String overload below leaves the
     * caution line as it is.
     */
    protected void setTitlePhone(@StringRes int phone, @StringRes int title, @StringRes int caution) {
        mBtPhone.setText(phone);
        mTvTitle.setText(title);
        mTvCaution.setText(caution);
    }

    protected void setTitlePhone(String phone, String title) {
        mBtPhone.setText(phone);
        mTvTitle.setText(title);
    }

    protected void startVideoCallActivity(int mode) {
        // Falls back to "{}" when nothing is stored, which Gson parses into a bean with default
        // field values rather than null.
        String currentReservation = SPUtils.get(this, "current_reservation", "{}");
        ReservationBean reservationBean = mGson.fromJson(currentReservation, ReservationBean.class);

        // Passes the flag this screen received on to the next screen, with false when the extra is
        // absent.
        boolean isGuestVerified = getIntent().getBooleanExtra("guest_verified", false);
        // When the video check is skipped, the recorder opens and the mode argument is not used.
        if (reservationBean.isSkipVideoVerify()) {
            Intent intent = new Intent(this, VideoRecorderActivity.class);
            intent.putExtra("guest_verified", isGuestVerified);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VideoCallActivity.class);
            intent.putExtra(VIDEO_CALL_MODE, mode);
            intent.putExtra("guest_verified", isGuestVerified);
            startActivity(intent);
        }
    }
}
