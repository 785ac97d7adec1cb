/*
 * Stand-in for Twilio Video's Video: joins the stand-in room that the options name.
 */
package com.twilio.video;

import android.content.Context;

public class Video {
    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room room = new Room(options.roomName, listener);
        room.connect();
        return room;
    }
}
