/*
 * Holds a key password and a status. Only the status "key_returned" counts as correct, and any
 * non-empty status marks a key station.
 */
package jp.welvetra.metrocheckin.bean;

import android.text.TextUtils;

import javax.annotation.Nullable;

public class KeyData {
    public String password;

    @Nullable
    public String status;

    public boolean isStateCorrect() {
        return status != null && status.equals("key_returned");
    }

    public boolean isKeyStation() {
        return !TextUtils.isEmpty(status);
    }
}
