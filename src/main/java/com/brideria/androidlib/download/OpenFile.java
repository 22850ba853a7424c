/*
 * Builds an ACTION_VIEW intent for a file, typed by its extension, and starts whatever app handles
 * it.
 */
package com.brideria.androidlib.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.brideria.androidlib.utils.FileUtils;

/**
 * Opens a saved file in an app that views its type.
 */
public class OpenFile {
    public static void open(Context context, String filePath) {
        Uri uri = ShareFile.uriFor(context, filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractFileSuffix(filePath).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // The read grant lets the viewer open the URI, and NEW_TASK allows starting from a
        // non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app matches, the exception is swallowed and nothing happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
