/*
 * Shows a logo and a tutorial image whose drawable ids the caller puts in the launch intent.
 * getIntent builds that intent. Both onCreate and onNewIntent go through dealWithIntent, so when
 * an existing instance gets a new intent it shows the new images.
 */
package jp.welvetra.metrocheckin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.welvetra.metrocheckin.R;
import jp.welvetra.metrocheckin.widgets.TouchImageView;

public class FindCodeTutorialActivity extends BaseActivity {

    /**
     * Keys are private, so callers must build the intent with getIntent below to get matching
     * extras.
     */
    private static final String EXTRA_LOGO_IMAGE = "extra_logo_image";
    private static final String EXTRA_TUTORIAL_IMAGE = "extra_tutorial_image";

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.iv_tutorial)
    TouchImageView ivTutorial;

    public static Intent getIntent(Context context, @DrawableRes int logoImageRes, @DrawableRes int tutorialImageRes) {
        Intent intent = new Intent(context, FindCodeTutorialActivity.class);
        intent.putExtra(EXTRA_LOGO_IMAGE, logoImageRes);
        intent.putExtra(EXTRA_TUTORIAL_IMAGE, tutorialImageRes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_code_tutorial);
        ButterKnife.bind(this);
        dealWithIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because getIntent() would otherwise keep returning the first intent, and
        // dealWithIntent reads through getIntent().
        setIntent(intent);
        dealWithIntent();
    }

    private void dealWithIntent() {
        // -1 marks a missing extra; that image is then left unchanged, keeping the layout's image
        // or the one shown before.
        int logoRes = getIntent().getIntExtra(EXTRA_LOGO_IMAGE, -1);
        int tutorialRes = getIntent().getIntExtra(EXTRA_TUTORIAL_IMAGE, -1);

        if (logoRes != -1) {
            ivLogo.setImageResource(logoRes);
        }
        if (tutorialRes != -1) {
            ivTutorial.setImageResource(tutorialRes);
        }
    }
}
