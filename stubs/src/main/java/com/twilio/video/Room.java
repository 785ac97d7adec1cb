/*
 * Stand-in for Twilio Video's Room. Twilio's cloud room is not rebuilt: a stand-in room has the
 * guest alone in it (the host answers over ActionCable), and ends once, when it is disconnected.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class Room {
    private final String name;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disconnected;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    /** Answers on the main thread, as the real room's listener is called. */
    void connect() {
        mainHandler.post(() -> {
            Log.i("Room", "stand-in room " + name + " connected");
            listener.onConnected(this);
        });
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return Collections.emptyList();
    }

    public void disconnect() {
        if (!disconnected) {
            disconnected = true;
            mainHandler.post(() -> listener.onDisconnected(this, null));
        }
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException e);

        void onReconnecting(Room room, TwilioException e);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException e);

        void onParticipantConnected(Room room, RemoteParticipant participant);

        void onParticipantDisconnected(Room room, RemoteParticipant participant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }
}
