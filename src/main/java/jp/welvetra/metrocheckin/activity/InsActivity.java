/*
 * Shows one of two instruction images in a TouchImageView, picked by an int extra from the
 * launching intent, and closes when the back button is tapped.
 */
package jp.welvetra.metrocheckin.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.TouchImageView;

public class InsActivity extends BaseActivity {

    /**
     * These are the values for EXTRA_CHANGE_IMAGE; a missing extra gives MAIN_INS.
     */
    public static final int MAIN_INS = 0;
    public static final int SUCCESS_INS = 1;

    public static final String EXTRA_CHANGE_IMAGE = "change_image";
    @BindView(R.id.ivInstruction)
    TouchImageView mIvInstruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins);
        ButterKnife.bind(this);

        int image = getIntent().getIntExtra(EXTRA_CHANGE_IMAGE, MAIN_INS);

        // Any other value sets no image from here.
        switch (image) {
            case MAIN_INS:
                mIvInstruction.setImageResource(R.mipmap.ins_main);
                break;
            case SUCCESS_INS:
                mIvInstruction.setImageResource(R.mipmap.ins_success);
                break;
        }
    }

    @OnClick(R.id.bt_modoru)
    public void onViewClicked() {
        finish();
    }
}
