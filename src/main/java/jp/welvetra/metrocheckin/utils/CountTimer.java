/*
 * Countdown timer bound to a BaseActivity whose ticks do nothing; once the full time has elapsed
 * it calls backToMain on that activity.
 */
package jp.welvetra.metrocheckin.utils;

import android.os.CountDownTimer;

import jp.welvetra.metrocheckin.activity.BaseActivity;

/**
 * Self-Defined Count Timer
 */

public class CountTimer extends CountDownTimer {
    private BaseActivity context;
    public CountTimer(long millisInFuture, long countDownInterval, BaseActivity c) {
        super(millisInFuture, countDownInterval);
        this.context = c;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        context.backToMain();
    }

}
