package com.jalsatec.zhjj.util;

import android.os.Environment;

public class SystemUtils {

    /**
     * The external storage directory path, or null when external storage is not mounted.
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }
}
