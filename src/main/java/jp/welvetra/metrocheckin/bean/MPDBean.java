package jp.welvetra.metrocheckin.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an upload that it refused: only its message, which is null otherwise.
 */
public class MPDBean {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
