/*
 * Stand-in for Twilio Video's RemoteVideoTrackPublication: a participant's published video, which
 * no stand-in room has.
 */
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private RemoteVideoTrack remoteVideoTrack;

    public RemoteVideoTrack getRemoteVideoTrack() {
        return remoteVideoTrack;
    }
}
