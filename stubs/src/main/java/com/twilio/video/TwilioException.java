/*
 * Stand-in for Twilio Video's TwilioException: why a room failed or ended, which a stand-in room
 * never has.
 */
package com.twilio.video;

public class TwilioException extends Exception {
}
