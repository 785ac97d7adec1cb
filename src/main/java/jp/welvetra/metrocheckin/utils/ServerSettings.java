package jp.welvetra.metrocheckin.utils;

/**
 * Where the app's servers are, in one place. The defaults point at stubs/server on this machine;
 * tests point them at a server of their own before the app reads them.
 */
public class ServerSettings {

    /** The reservation API and the key-data API, ending in "/". */
    public static String SERVER_URL = "http://127.0.0.1:3000/";

    /** The ActionCable endpoint that carries the app's states to the host and the answers back. */
    public static String ACTION_CABLE_URL = "ws://127.0.0.1:3000/cable";

    /**
     * S3, which holds the guest lists that the server lacks. An address by IP is asked path style
     * (/bucket/key); by a host name, S3's client asks bucket.host instead.
     */
    public static String S3_URL = "http://127.0.0.1:3000";

    /** The mail API that the log jobs send to, with its key and the staff's address. */
    public static String MAIL_API_URL = "http://127.0.0.1:3000/mail/send";
    public static String MAIL_API_KEY = "kiosk-mail-key";
    public static String MAIL_RECIPIENT = "staff@welvetra.jp";

    /**
     * Twilio access token for the video call with the host: a device, with the real Twilio Video
     * SDK, needs one issued for the kiosk by the owner's Twilio account, set here. Here Twilio
     * Video is a stand-in (stubs/) whose room takes no token, so it is empty.
     */
    public static String TWILIO_ACCESS_TOKEN = "";
}
