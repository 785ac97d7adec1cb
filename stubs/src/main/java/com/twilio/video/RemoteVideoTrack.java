/*
 * Stand-in for Twilio Video's RemoteVideoTrack: a participant's video, which no stand-in room has.
 */
package com.twilio.video;

public class RemoteVideoTrack {
    public void addRenderer(VideoView renderer) {
    }

    public void removeRenderer(VideoView renderer) {
    }
}
