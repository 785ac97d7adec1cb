/*
 * Stand-in for Storage (com.snatik.storage), which no registry serves: reads a text file whole.
 */
package com.snatik.storage;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Storage {

    public Storage(Context context) {
    }

    public String readTextFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
