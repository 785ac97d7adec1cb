/*
 * Shows a guide screen between check-in steps for one guest, then moves on to the
 * guest-information form or the passport-photo screen. onCreate reads the guest number, the target
 * step and the country flag from the launching intent, and the guest limit from SPUtils. It then
 * fills the title for the chosen step. The Next button starts the matching activity and finishes
 * this one. For the passport step, the current guest's name comes from the saved guest list, which
 * is stored as JSON.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.bean.GuestInfo;
import jp.welvetra.metrocheckin.utils.CommonUtils;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.SPUtils;

public class GuideActivity extends BaseActivity {

    public static final String EXTRA_GUEST_COUNTRY = "guest_country";
    public static final String EXTRA_TO_ACTIVITY = "toActivity";
    public static final String EXTRA_CURRENT_GUEST_NUM = "currentGuestNum";

    public static final int TO_ACTIVITY_GUEST_INFO = 0;
    public static final int TO_ACTIVITY_PASSPORT = 1;

    /**
     * A missing country extra is treated as a guest not from Japan.
     */
    private final boolean DEFAULT_COUNTRY = false;
    private final int DEFAULT_GUEST_NUM = 1;

    @BindView(R.id.ivBackground)
    ImageView mIvBackground;

    @BindView(R.id.tvGuideTitle)
    TextView mTvGuideTitle;

    @BindView(R.id.tvGuideMessage)
    TextView mTvGuideMessage;

    private int mCurrentGuestNumber;
    private int mToActivity;
    private boolean mIsGuestFromJapan;
    private int mMaxNumberOfGuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        // Guest numbers start at 1: the default is 1, and initToPassportActivity indexes the saved
        // list with the number minus 1.
        mCurrentGuestNumber = getIntent().getIntExtra(EXTRA_CURRENT_GUEST_NUM, DEFAULT_GUEST_NUM);
        mToActivity = getIntent().getIntExtra(EXTRA_TO_ACTIVITY, TO_ACTIVITY_GUEST_INFO);
        mIsGuestFromJapan = getIntent().getBooleanExtra(EXTRA_GUEST_COUNTRY, DEFAULT_COUNTRY);
        mMaxNumberOfGuest = SPUtils.get(this, "guest_num", Constants.DEFAULT_MAX_GUEST_NUM);

        // A value other than the two constants leaves the title and message as the layout set
        // them, and onViewClicked then does nothing either.
        switch (mToActivity) {
            case TO_ACTIVITY_GUEST_INFO:
                initToGuestActivity();
                break;
            case TO_ACTIVITY_PASSPORT:
                initToPassportActivity();
                break;
        }
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked(View view) {
        switch (mToActivity) {
            case TO_ACTIVITY_GUEST_INFO:
                Intent intent = new Intent(this, GuestInfoActivity.class);
                // This key is a plain string rather than one of the EXTRA_ constants, so it has to
                // match the key GuestInfoActivity reads.
                intent.putExtra("mCurrentNumberOfGuest", mCurrentGuestNumber);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so Back from the next screen
                // does not return here.
                finish();
                break;
            case TO_ACTIVITY_PASSPORT:
                startActivity(PassportActivity.getIntent(this, mCurrentGuestNumber));
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupBackground(newConfig, R.mipmap.bg5_2x, mIvBackground);
    }

    private void initToGuestActivity() {
        mTvGuideTitle.setText(getString(R.string.guide_title_before_guest_info, mCurrentGuestNumber, mMaxNumberOfGuest));
        mTvGuideMessage.setVisibility(View.VISIBLE);
        mTvGuideMessage.setText(getString(R.string.guide_message_information));
    }

    private void initToPassportActivity() {
        // Saved guests live under "guest_info" as a JSON list of GuestInfoList entries, decoded
        // with the inherited mGson.
        String strGuestInfoList = SPUtils.get(this, "guest_info", "{}");
        List<GuestInfo.GuestInfoList> guestInfoLists = mGson.fromJson(strGuestInfoList, CommonUtils.getGuestInfoListType());
        // The list must hold at least mCurrentGuestNumber entries. For example, guest number 2
        // reads index 1, the second saved guest.
        GuestInfo.GuestInfoList currentGuestInfoList = guestInfoLists.get(mCurrentGuestNumber - 1);
        String guestName = currentGuestInfoList.getName();

        // Both titles take the same arguments (name, number, limit); only the string resource
        // differs for guests from Japan.
        if (mIsGuestFromJapan) {
            mTvGuideTitle.setText(getString(R.string.guide_title_before_photo_passport_jp, guestName, mCurrentGuestNumber, mMaxNumberOfGuest));
        } else {
            mTvGuideTitle.setText(getString(R.string.guide_title_before_photo_passport, guestName, mCurrentGuestNumber, mMaxNumberOfGuest));
        }
    }
}
