/*
 * Stand-in for Twilio Video's ConnectOptions: the room to join. A stand-in room needs no access
 * token, and the tracks it is given carry nothing.
 */
package com.twilio.video;

import java.util.List;

public class ConnectOptions {
    final String roomName;

    private ConnectOptions(String roomName) {
        this.roomName = roomName;
    }

    public static class Builder {
        private String roomName;

        public Builder(String accessToken) {
        }

        public Builder roomName(String roomName) {
            this.roomName = roomName;
            return this;
        }

        public Builder audioTracks(List<LocalAudioTrack> audioTracks) {
            return this;
        }

        public Builder videoTracks(List<LocalVideoTrack> videoTracks) {
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(roomName);
        }
    }
}
