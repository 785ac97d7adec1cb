package jp.welvetra.metrocheckin.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The kiosk's own id. It lives on external storage, so it outlasts a reinstall of the app and the
 * logs of one kiosk keep one name.
 */
public class UuidHelper {
    private static final String UUID_FILE = ".metrocheckin_uuid";

    public static synchronized String getUUID() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), UUID_FILE);
        if (file.exists()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        }
        String uuid = UUID.randomUUID().toString();
        Files.write(file.toPath(), uuid.getBytes(StandardCharsets.UTF_8));
        return uuid;
    }
}
