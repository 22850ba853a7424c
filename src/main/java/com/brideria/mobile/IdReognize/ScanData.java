package com.brideria.mobile.IdReognize;

/**
 * The recognition server's reply, as Gson reads it: error_msg ("ok" on success), the card type
 * ("第二代身份证", "第二代身份证背面", or a bank card), and the base64 JPEG crops of the card and of
 * a bank card's number.
 */
public class ScanData {
    private String error_msg;
    private String type;
    private String cropped_image;
    private String card_number_image;

    public String getError_msg() {
        return error_msg;
    }

    public String getType() {
        return type;
    }

    public String getCropped_image() {
        return cropped_image;
    }

    public String getCard_number_image() {
        return card_number_image;
    }
}
