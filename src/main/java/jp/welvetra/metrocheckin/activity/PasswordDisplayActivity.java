/*
 * Shows a password or passcode and a box name taken from the launching Intent, swapping the title
 * and button text when the passcode flag is set. The button opens LastActivity, and a
 * configuration change reapplies the background through the base class's setupBackground.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;

/**
 * Activity Name：パスワード表示画面
 * Outline：このActivityはパスワードを表示するページです
 */
public class PasswordDisplayActivity extends BaseActivity {
    @BindView(R.id.tvBoxName)
    TextView mTvBoxName;
    @BindView(R.id.tvPassword)
    TextView mTvPassword;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivBackground)
    ImageView mIvBackground;
    @BindView(R.id.btnKeyReturn)
    Button mBtnReturnKey;

    /**
     * Boolean Intent extra key; when it is absent the flag reads false and the layout's own title
     * and button text stay in place.
     */
    public static final String EXTRA_IS_PASSCODE = "is_passcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_display);
        ButterKnife.bind(this);

        // These two extras use literal keys rather than constants, so a caller must put exactly
        // "keyCodePassword" and "box_name".
        String password = getIntent().getStringExtra("keyCodePassword");
        String boxName = getIntent().getStringExtra("box_name");
        boolean isPasscode = getIntent().getBooleanExtra(EXTRA_IS_PASSCODE, false);
        // Only the title and button change here; the password and box name are shown the same way
        // in both modes.
        if (isPasscode) {
            mTvTitle.setText(R.string.passcode_display_title);
            mBtnReturnKey.setText(R.string.success_passcode_ok_button);
        }
        mTvPassword.setText(password);
        mTvBoxName.setText(boxName);
    }

    @OnClick(R.id.btnKeyReturn)
    public void onViewClicked() {
        startActivity(new Intent(PasswordDisplayActivity.this, LastActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles itself, so the
        // background is re-chosen for the new configuration without recreating the screen.
        setupBackground(newConfig, R.mipmap.bg1_2x, mIvBackground);
    }
}
