package jp.welvetra.metrocheckin.helper;

import android.view.View;

/**
 * The staff's way out without the keyboard: tapping the three titles in a set order unlocks. A tap
 * out of order starts the order again.
 */
public class MagicBtnHelper {
    private static final int TITLE_JP = 0;
    private static final int TITLE_EN = 1;
    private static final int TITLE_CN = 2;
    private static final int[] SEQUENCE = {TITLE_JP, TITLE_EN, TITLE_CN, TITLE_CN, TITLE_EN, TITLE_JP};

    private final Runnable onUnlock;
    private int progress;

    public MagicBtnHelper(View titleJp, View titleEn, View titleCn, Runnable onUnlock) {
        this.onUnlock = onUnlock;
        titleJp.setOnClickListener(v -> onTitleTapped(TITLE_JP));
        titleEn.setOnClickListener(v -> onTitleTapped(TITLE_EN));
        titleCn.setOnClickListener(v -> onTitleTapped(TITLE_CN));
    }

    private void onTitleTapped(int title) {
        if (title == SEQUENCE[progress]) {
            progress++;
        } else {
            // A wrong tap may itself be the first of a new try.
            progress = title == SEQUENCE[0] ? 1 : 0;
        }
        if (progress == SEQUENCE.length) {
            progress = 0;
            onUnlock.run();
        }
    }
}
