/*
 * Shows the guest count passed in by the caller, saves it under "guest_num" when the user
 * confirms, and then opens the guide screen set to continue to the guest-info form.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.utils.SPUtils;

public class GuestNumActivity extends BaseActivity {
    public static final String EXTRA_NUMBER_OF_GUEST = "number_of_guests";
    @BindView(R.id.tvNumberOfGuest)
    TextView mTvNumberOfGuest;
    @BindView(R.id.ivBackground)
    ImageView mIvBackground;
    /**
     * Used when the launch intent has no count, so the screen shows 0 and confirming stores 0.
     */
    private final int DEFAULT_VALUE_NUMBER_OF_GUEST = 0;
    private int mPassedNumOfGuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_num);
        ButterKnife.bind(this);

        // Read once in onCreate; the value stays fixed for this screen and is the one saved on
        // confirm.
        mPassedNumOfGuests = getIntent().getIntExtra(EXTRA_NUMBER_OF_GUEST, DEFAULT_VALUE_NUMBER_OF_GUEST);
        mTvNumberOfGuest.setText(String.valueOf(mPassedNumOfGuests));
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        // Saved before navigating, so the later screens can read the count from shared
        // preferences; the same key is overwritten on each confirm.
        SPUtils.put(this, "guest_num", mPassedNumOfGuests);
        Intent intent = new Intent(this, GuideActivity.class);
        // This screen always leads to the guide before the guest-info form.
        intent.putExtra("toActivity", GuideActivity.TO_ACTIVITY_GUEST_INFO);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same background image and refresh as the navigator screens, reloaded for the new
        // configuration.
        setupBackground(newConfig,R.mipmap.bg5_2x, mIvBackground);
    }
}
