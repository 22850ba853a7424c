// Stand-in for the BASE64Decoder of the Decoder jar (not served): hands on to java.util.Base64,
// skipping line breaks as that decoder does.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
