package com.brideria.mobile.IdReognize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Shrinks a photo for upload to the recognition server.
 */
public class CompressBitmapToFile {
    /** The longer side is sampled down to at most this many pixels. */
    private static final int MAX_SIDE = 1280;
    /** JPEG quality is lowered until the image fits this many kilobytes. */
    private static final int MAX_KB = 300;

    /**
     * Decodes the image file, sampled down to fit MAX_SIDE, and returns it as decoded from a JPEG
     * of at most MAX_KB (down to quality 10); null if the file is no image.
     */
    public Bitmap getimage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > MAX_KB && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }
}
