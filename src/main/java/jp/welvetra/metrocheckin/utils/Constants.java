/*
 * Gathers the string and int constants the app shares in one place. These are action names, locale
 * codes, intent extra keys, a guest info file prefix, application id codes, request codes, HTTP
 * header labels, title values, a default guest limit and HTTP status codes.
 */
package jp.welvetra.metrocheckin.utils;

/**
 * Constant List
 */

public class Constants {

    public static final String LOCK_APP_ACTION = "jp.welvetra.metrocheckin.LOCK";
    public static final String UNLOCK_APP_ACTION = "jp.welvetra.metrocheckin.UNLOCK";
    public static final String KILL_APP_ACTION = "jp.welvetra.metrocheckin.KILL";

    public static final String LOCALE_EN = "en";
    public static final String LOCALE_ZH = "zh";
    public static final String LOCALE_JA = "ja";

    public static final String EXTRA_BOX_NAME = "box_name";
    public static final String FILE_NAME_GUEST_INFO_PREFIX = "guest_info_";
    public static final String EXTRA_GUEST_VERIFIED = "guest_verified";

    public static final String EXTRA_KEY_CODE_PASSWORD = "keyCodePassword";
    public static final String APPLICATION_ID_MD = "MD";
    public static final String APPLICATION_ID_CM = "CM";

    /**
     * In hex, 0x70 is 112 and 0x6F is 111, so the two request codes stay distinct.
     */
    public static final int APP_SETTINGS = 0x70;
    public static final int REQUEST_PERMISSIONS_CAMERA = 0x6F;

    public static final String AUTHORIZATION_LABEL = "Authorization";
    public static final String AUTH_TOKEN_LABEL = "auth-token";

    public static final String TITLE_MR = "mr";
    public static final String TITLE_MS = "ms";

    public static final int DEFAULT_MAX_GUEST_NUM = 0;

    /**
     * Named HTTP status codes; 200 is not among them, and HttpUtils tests the literal 200 to split
     * good from bad responses.
     */
    public static final int SERVER_RESPONSE_404 = 404;
    public static final int SERVER_RESPONSE_403 = 403;
    public static final int SERVER_RESPONSE_401 = 401;
    public static final int SERVER_RESPONSE_204 = 204;
    public static final int SERVER_RESPONSE_304 = 304;
    public static final int SERVER_RESPONSE_500 = 500;

}
