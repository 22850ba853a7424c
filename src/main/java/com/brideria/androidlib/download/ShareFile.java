package com.brideria.androidlib.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a saved file through the system share sheet.
 */
public class ShareFile {
    /**
     * The content uri other apps read a saved file by (the files, cache and DCIM folders; provider
     * "&lt;package&gt;.gaia.fileprovider" in the manifest, paths in xml/gaia_file_paths).
     */
    public static Uri uriFor(Context context, String filePath) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".gaia.fileprovider", new File(filePath));
    }

    public static void shareFile(String filePath, Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uriFor(context, filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
        }
    }
}
