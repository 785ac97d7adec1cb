package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.utils.CountTimer;
import jp.welvetra.metrocheckin.utils.MetrocheckinService;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.ServerSettings;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What every screen shares: the language the guest picked, the backgrounds, the way back to the
 * start, and the idle timer that takes an abandoned screen back there.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** A screen left untouched this long goes back to the start, ready for the next guest. */
    private static final long IDLE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3);

    protected Gson mGson = new Gson();
    private CountTimer mCountTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyStoredLanguage();
        super.onCreate(savedInstanceState);
        // The start screen is where the timer leads, so it has none of its own; a video call ends
        // by the host, however long the guest stands still.
        if (!(this instanceof MainActivity) && !(this instanceof VideoCallActivity)) {
            mCountTimer = new CountTimer(IDLE_TIMEOUT_MS, 1000, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCountTimer != null) {
            mCountTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch means someone is there, so the idle count starts again.
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer.start();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Ends the guest's flow: every screen above MainActivity is closed. */
    public void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    protected MetrocheckinService getMetrocheckinService() {
        return new Retrofit.Builder()
                .baseUrl(ServerSettings.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MetrocheckinService.class);
    }

    protected void setupBackground(ImageView imageView) {
        setupBackground(getResources().getConfiguration(), R.mipmap.bg1_2x, imageView);
    }

    protected void setupBackground(Configuration config, @DrawableRes int background, ImageView imageView) {
        setupBackground(config, background, background, imageView);
    }

    /** Landscape and portrait screens each have a background drawn for them. */
    protected void setupBackground(Configuration config, @DrawableRes int landscape, @DrawableRes int portrait, ImageView imageView) {
        imageView.setImageResource(config.orientation == Configuration.ORIENTATION_PORTRAIT ? portrait : landscape);
    }

    protected void setupBackground(ImageView imageView, @DrawableRes int landscape, @DrawableRes int portrait) {
        setupBackground(getResources().getConfiguration(), landscape, portrait, imageView);
    }

    /** For backgrounds drawn without the bottom icon, whatever the orientation. */
    protected void setupBackgroundNoBottomIcon(ImageView imageView, @DrawableRes int background) {
        imageView.setImageResource(background);
    }

    /** The language that MainActivity stored under "local"; the device's own until then. */
    @SuppressWarnings("deprecation")
    private void applyStoredLanguage() {
        String local = SPUtils.get(this, "local", "");
        if (!TextUtils.isEmpty(local)) {
            Configuration config = getResources().getConfiguration();
            config.setLocale(new Locale(local));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }
}
