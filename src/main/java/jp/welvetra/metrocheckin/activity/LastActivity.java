/*
 * Shows a countdown screen and calls backToMain after five seconds. onResume starts a Timer that
 * posts a title update with the remaining count to the main thread once a second, and schedules
 * backToMain on a Handler after DELAY. onPause cancels the timer and removes the pending work of
 * both handlers, so nothing fires while the screen is hidden.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import jp.welvetra.metrocheckin.R;

public class LastActivity extends BaseActivity {

    @BindView(R.id.ivBackground)
    ImageView mIvBackground;

    @BindView(R.id.tvTimerTitle)
    TextView mTvTimerTitle;

    private int mBaseStartCount = 5;
    /**
     * DELAY is 5 × 1000 = 5000 ms. The timer period, DELAY / mBaseStartCount, is 1000 ms, so the
     * count drops once a second.
     */
    private final int DELAY = mBaseStartCount * 1000;

    private Timer mTimer;
    private Handler mHandler;
    private Handler mUiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null); // runnableのmessageを全部削除
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUiHandler != null)
            mUiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-element array lets the Runnable decrement the count, since captured locals must be
        // final. The array is recreated on each resume, so the count restarts at 5. The first tick
        // at 0 ms shows 5, and 1 s later it shows 4.
        final int[] startCount = {mBaseStartCount};
        mTimer = new Timer();
        mUiHandler = new Handler(Looper.getMainLooper());

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the text change is posted to the
                // main looper.
                mUiHandler.post(new Runnable() {
                    public void run() {
                        mTvTimerTitle.setText(getString(R.string.last_title, startCount[0]--));
                    }
                });
            }
        }, 0, DELAY / mBaseStartCount);

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backToMain();
            }
        }, DELAY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupBackground(newConfig, R.mipmap.bg1_2x, mIvBackground);
    }
}
