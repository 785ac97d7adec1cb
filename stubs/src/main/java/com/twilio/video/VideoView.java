/*
 * Stand-in for Twilio Video's VideoView. Drawing video is a renderer's work, not rebuilt here: the
 * view stays blank.
 */
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
