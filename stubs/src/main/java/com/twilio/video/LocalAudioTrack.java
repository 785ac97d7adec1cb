/*
 * Stand-in for Twilio Video's LocalAudioTrack: the microphone is a device, so the track carries no
 * sound.
 */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack();
    }

    public void release() {
    }
}
