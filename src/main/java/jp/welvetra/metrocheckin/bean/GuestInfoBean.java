package jp.welvetra.metrocheckin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest list as a file in S3 holds it: the same {"guest_info_list": [...]} that the app PUTs
 * to the server.
 */
public class GuestInfoBean extends GuestInfo {

    /** The list as the server's guest-info API gives it: a bare array, empty rather than null. */
    public List<GuestInfoList> convertS3ToMinpakuFormat() {
        return getGuestInfoList() != null ? getGuestInfoList() : new ArrayList<>();
    }
}
