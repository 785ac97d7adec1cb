/*
 * Stand-in for Twilio Video's RemoteAudioTrack: a type that the participant's listener names, which no
 * stand-in room has.
 */
package com.twilio.video;

public class RemoteAudioTrack {
}
