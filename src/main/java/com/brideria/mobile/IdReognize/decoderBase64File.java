/*
 * Decodes a base64 string to bytes and writes them to the given path, replacing any file already
 * there.
 */
package com.brideria.mobile.IdReognize;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes base64 text out as the file it encodes.
 */
public class decoderBase64File {

    public void decoderBase64FilePath(String base64Code, String savePath) throws IOException {
        // Malformed base64 throws here, before the file is opened.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(buffer);
        }
    }
}
