// Stand-in for the BASE64Encoder of the Decoder jar (not served): hands on to java.util.Base64 in
// the form that encoder produces, lines of 76 characters ended by '\n'.
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(data);
    }
}
