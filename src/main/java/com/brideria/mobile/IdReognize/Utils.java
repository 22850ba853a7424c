package com.brideria.mobile.IdReognize;

import android.os.Environment;

public class Utils {

    /** True when external storage is mounted for reading and writing. */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
