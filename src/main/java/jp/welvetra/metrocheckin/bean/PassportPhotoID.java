package jp.welvetra.metrocheckin.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a passport-photo upload: the id under which the photo is listed in the
 * guest's passport_photos.
 */
public class PassportPhotoID {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
