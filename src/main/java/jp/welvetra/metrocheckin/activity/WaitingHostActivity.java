/*
 * Waits for the host's answer to a guest's video call and then moves to the next screen. onCreate
 * reads the call mode and whether the guest is verified. onResume builds one callback object and
 * either gives it an answer already passed in the intent or registers it with the shared
 * ActionCableHelper socket. An accept goes to LastActivity or SuccessActivity; a decline, an error
 * before an accept, a network error or a back press goes through toNavigator to the retry or
 * failure screen. Once either path sets mToNavigator, onPause rejects the call and disconnects the
 * socket.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.UIUtils;

public class WaitingHostActivity extends BaseActivity {
    /** The host's answer (true: accepted) when it came during the call. */
    public static final String HOST_ANSWER = "host_answer";

    @BindView(R.id.ivBackground)
    ImageView mIvBackground;
    @BindView(R.id.tvWaitingTitle)
    TextView mTvWaitingTitle;

    private int mVideoCallMode;
    /**
     * Set on every path that leaves this screen; onPause hangs up only when it is true, so a pause
     * with no answer yet keeps the socket open.
     */
    boolean mToNavigator;
    boolean mGuestVerified;
    /**
     * Set once the host accepts, so an error reported after that no longer redirects to the retry
     * or failure screen.
     */
    boolean doNotGoToFailure = false;
    private ActionCableHelper.ActionRunnable mActionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_host);
        ButterKnife.bind(this);
        // MODE_RETRY, the default, sends a declined or failed call to RetryActivity; MODE_FAILURE
        // sends it to FailureActivity.
        mVideoCallMode = getIntent().getIntExtra("video_call_mode", BaseNavigatorActivity.MODE_RETRY);
        mGuestVerified = getIntent().getBooleanExtra("guest_verified", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupBackground(newConfig, R.mipmap.bg1_2x, mIvBackground);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new callback is built on each resume, because onPause drops the previous one.
        mActionRunnable = new ActionCableHelper.ActionRunnable() {
            @Override
            public void run(boolean isAccept) {
                if (isAccept) {
                    doNotGoToFailure = true;
                    mToNavigator = true;
                    if (mGuestVerified) {
                        startActivity(new Intent(WaitingHostActivity.this, LastActivity.class));
                    } else {
                        startActivity(new Intent(WaitingHostActivity.this, SuccessActivity.class));
                    }
                    finish();
                } else {
                    toNavigator();
                }
            }

            @Override
            public void onError() {
                if (!doNotGoToFailure) {
                    toNavigator();
                }
            }

            @Override
            public void onNetworkError() {
                // Navigation waits for a click on the network-error prompt's button.
                UIUtils.networkErrorPrompt(null, true, WaitingHostActivity.this,
                        (dialog, which) -> toNavigator());
            }

            @Override
            public void onHostCameraDisable() {
            }
        };

        // An answer that arrived earlier is replayed at once, without listening on the socket.
        if (getIntent().hasExtra(HOST_ANSWER)) {
            mActionRunnable.run(getIntent().getBooleanExtra(HOST_ANSWER, false));
        } else {
            ActionCableHelper.getInstance().listenSocket(mActionRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mToNavigator) {
            ActionCableHelper.getInstance().rejectCallByUser();
            ActionCableHelper.getInstance().disconnect();
        }

        if (mActionRunnable != null) {
            //noinspection UnusedAssignment
            mActionRunnable = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and toNavigator still starts the retry or
        // failure screen afterwards.
        toNavigator();
    }

    final void toNavigator() {
        mToNavigator = true;
        final Intent intent;
        switch (mVideoCallMode) {
            // Example: a declined call in MODE_RETRY with mGuestVerified true opens RetryActivity
            // with guest_verified set to true.
            case BaseNavigatorActivity.MODE_RETRY:
                intent = new Intent(this, RetryActivity.class);
                intent.putExtra("guest_verified", mGuestVerified);
                break;
            case BaseNavigatorActivity.MODE_FAILURE:
                intent = new Intent(this, FailureActivity.class);
                break;
            default:
                intent = new Intent();
        }
        startActivity(intent);
        finish();
    }
}
