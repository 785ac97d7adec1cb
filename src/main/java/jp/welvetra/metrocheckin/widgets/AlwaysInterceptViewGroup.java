package jp.welvetra.metrocheckin.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * An empty view that swallows every touch. Laid over the status bar, it keeps guests from pulling
 * the bar down.
 */
public class AlwaysInterceptViewGroup extends ViewGroup {

    public AlwaysInterceptViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
