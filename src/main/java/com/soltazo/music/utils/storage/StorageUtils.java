/*
 * Derives storage roots from Android's external directories.
 */
package com.soltazo.music.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class StorageUtils {
    /**
     * The root of the removable SD card, or null when there is none.
     */
    public static String getSdCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Entry 0 is the primary storage, so the search starts at 1, and an entry is null while
        // its volume is unavailable; /storage/1234-5678/Android/data/<package>/files gives
        // /storage/1234-5678.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                return path.substring(0, path.indexOf("/Android/"));
            }
        }
        return null;
    }

    /**
     * The internal storage root, without a trailing "/".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
