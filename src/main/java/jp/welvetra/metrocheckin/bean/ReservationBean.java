/*
 * Maps a reservation JSON object onto typed fields, using SerializedName for the snake_case keys,
 * and exposes them through read-only getters. Only id and status can be set after parsing. A few
 * getters turn missing values into defaults, so callers get a count that prefers actual guests, a
 * non-null phone and plain boolean flags.
 */
package jp.welvetra.metrocheckin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReservationBean {

    /* MyReservation *******************************************************************************/

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("listing_id")
    @Expose
    private String listingId;

    @SerializedName("listing_name")
    @Expose
    private String listingName;

    @SerializedName("listing_photo_url")
    @Expose
    private String listingPhotoUrl;

    /**
     * Boxed types such as Integer and Boolean stay null when the key is absent, which the getters
     * below rely on.
     */
    @SerializedName("keystation_key_id")
    @Expose
    private Integer keystationKeyId;

    @SerializedName("guest_first_name")
    @Expose
    private String guestFirstName;

    @SerializedName("guest_name")
    @Expose
    private String guestName;

    @SerializedName("guest_thumbnail_url")
    @Expose
    private String guestThumbnailUrl;

    @SerializedName("listing_address")
    @Expose
    private String listingAddress;

    @SerializedName("owner_name")
    @Expose
    private String ownerName;

    @SerializedName("owner_thumbnail_url")
    @Expose
    private String ownerThumbnailUrl;

    @SerializedName("owner_phone")
    @Expose
    private String ownerPhone;

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The getter returns this value unchanged, so callers must handle null.
     */
    @SerializedName("guest_verified")
    @Expose
    private Boolean guestVerified;

    //RESERVATION
    @SerializedName("passcode")
    @Expose
    private String passcode;

    @SerializedName("reservation_code")
    @Expose
    private String reservationCode;

    @SerializedName("number_of_guests")
    @Expose
    private Integer numberOfGuests;

    /**
     * When present, this overrides numberOfGuests in getNumberOfGuests().
     */
    @SerializedName("actual_guests")
    @Expose
    private Integer actualGuests;

    @SerializedName("skip_video_verify")
    @Expose
    private Boolean skipVideoVerify;

    public Integer getId() {
        return id;
    }

    /**
     * Together with setStatus, this is the only way to change a parsed bean, for example to set
     * the status locally.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getListingId() {
        return listingId;
    }

    public String getListingName() {
        return listingName;
    }

    public String getListingPhotoUrl() {
        return listingPhotoUrl;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getGuestThumbnailUrl() {
        return guestThumbnailUrl;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerThumbnailUrl() {
        return ownerThumbnailUrl;
    }

    public Integer getKeystationKeyId() {
        return keystationKeyId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public Integer getNumberOfGuests() {
        // With actualGuests of 3 and numberOfGuests of 2, the result is 3. When actualGuests is
        // null the result is numberOfGuests, which may itself be null.
        return actualGuests != null ? actualGuests : numberOfGuests;
    }

    public String getOwnerPhone() {
        // Both null and "" come back as "", so callers never receive null.
        if (TextUtils.isEmpty(ownerPhone)) {
            return "";
        }

        return ownerPhone;
    }

    public Boolean getGuestVerified() {
        return guestVerified;
    }

    public String getListingAddress() {
        return listingAddress;
    }

    public boolean isCancelled() {
        // The comparison is case-sensitive, so "Cancelled" or a null status gives false.
        return status != null && status.equals("cancelled");
    }

    public boolean isSkipVideoVerify() {
        // A missing "skip_video_verify" key leaves the field null, and that counts as false.
        return skipVideoVerify != null && skipVideoVerify;
    }
}
