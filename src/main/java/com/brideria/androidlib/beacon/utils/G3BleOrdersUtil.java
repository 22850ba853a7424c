/*
 * Validates settings given as strings or ints and encodes them into byte arrays. Each kind of
 * value has a check method and an encoding method. The encoders assume the check has passed, since
 * they parse without guards and otherwise throw or produce a wrong byte. Multi-byte numbers are
 * written low byte first, while the 16-byte keys keep the order of their hex digits.
 */
package com.brideria.androidlib.beacon.utils;

import android.text.TextUtils;

import com.brideria.androidlib.beacon.Constant;

import java.util.Arrays;
import java.util.regex.Pattern;

public class G3BleOrdersUtil {

    /**
     * After removing dashes, 32 hex digits are required, the input getUUID can parse.
     */
    public static boolean checkUUID(String uuid){
        if(TextUtils.isEmpty(uuid)){
            return false;
        }
        uuid = uuid.replaceAll("-","");
        if(!uuid.matches("[0-9a-fA-F]{32}")){
            return false;
        }
        return true;
    }

    /**
     * Turns each pair of hex digits into one byte, in order, and expects input that checkUUID
     * accepts; "0102..." starts {1, 2}.
     */
    public static byte[] getUUID(String uuid){
        byte[] finalBytes = new byte[16];
        uuid = uuid.replaceAll("-","");
        for(int i=0;i<16;i++){
            finalBytes[i] = (byte)Integer.parseInt(uuid.substring(i*2, i*2+2), 16);
        }
        return finalBytes;
    }

    /**
     * Writes the low byte first and keeps only the low 16 bits, so 258 gives {0x02, 0x01}.
     */
    public static byte[] getMajor(int major) {
        byte[] key = new byte[2];
        key[1] = (byte) ((major >> 8) & 0xFF);
        key[0] = (byte) ((major >> 0) & 0xFF);
        return key;
    }

    /**
     * Uses the same low-byte-first layout as getMajor, so 1000 gives {(byte)0xE8, 0x03}.
     */
    public static byte[] getInterval(int interval) {
        byte[] key = new byte[2];
        key[1] = (byte) ((interval >> 8) & 0xFF);
        key[0] = (byte) ((interval >> 0) & 0xFF);
        return key;
    }

    public static boolean checkTxPwr(String txPwr) {
        if(TextUtils.isEmpty(txPwr)){
            return false;
        }
        // Accepts only the exact strings listed in Constant.TXPWR_VALUE, compared
        // case-sensitively.
        if(Arrays.asList(Constant.TXPWR_VALUE).contains(txPwr)){
            return true;
        }
        return false;
    }

    public static byte[] getTxPwr(String txPwr){
        // Encodes the value's position in that list. An unlisted value gives index -1, which
        // becomes the byte 0xFF, so call checkTxPwr first.
        return new byte[]{(byte)Arrays.asList(Constant.TXPWR_VALUE).indexOf(txPwr)};
    }

    /**
     * Applies the same rule as checkUUID and checkTotpKey: 32 hex digits once dashes are removed.
     */
    public static boolean checkAuthKey(String authKey){
        if(TextUtils.isEmpty(authKey)){
            return false;
        }
        authKey = authKey.replaceAll("-","");
        if(!authKey.matches("[0-9a-fA-F]{32}")){
            return false;
        }
        return true;
    }

    public static byte[] getAuthKey(String authKey){
        byte[] finalBytes = new byte[16];
        authKey = authKey.replaceAll("-","");
        for(int i=0;i<16;i++){
            finalBytes[i] = (byte)Integer.parseInt(authKey.substring(i*2, i*2+2), 16);
        }
        return finalBytes;
    }

    public static boolean checkTotpKey(String totpKey){
        if(TextUtils.isEmpty(totpKey)){
            return false;
        }
        totpKey = totpKey.replaceAll("-","");
        if(!totpKey.matches("[0-9a-fA-F]{32}")){
            return false;
        }
        return true;
    }

    public static byte[] getTotpKey(String totpKey){
        byte[] finalBytes = new byte[16];
        totpKey = totpKey.replaceAll("-","");
        for(int i=0;i<16;i++){
            finalBytes[i] = (byte)Integer.parseInt(totpKey.substring(i*2, i*2+2), 16);
        }
        return finalBytes;
    }

    public static boolean checkUnixTime(String unixTime) {
        if(unixTime==null){
            return false;
        }
        // One or more digits; an empty string is refused, since getUnixTime cannot parse it.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(unixTime).matches();
    }

    public static byte[] getUnixTime(String unixTime){
        byte[] finalBytes = new byte[4];
        // Only the first ten digits are kept, so a 13-digit value is cut to its leading ten.
        if(unixTime.length()>10){
            unixTime = unixTime.substring(0,10);
        }
        // Integer.valueOf throws NumberFormatException above 2147483647, a value that a ten-digit
        // string can exceed. The four bytes are then written low byte first.
        int mUnixTime = Integer.valueOf(unixTime);
        finalBytes[3] = (byte) ((mUnixTime >> 24) & 0xFF);
        finalBytes[2] = (byte) ((mUnixTime >> 16) & 0xFF);
        finalBytes[1] = (byte) ((mUnixTime >> 8) & 0xFF);
        finalBytes[0] = (byte) ((mUnixTime >> 0) & 0xFF);
        return finalBytes;
    }

    public static boolean checkName(String name){
        if(TextUtils.isEmpty(name)){
            return false;
        }
        return true;
    }

    public static byte[] getName(String name){
        // Encodes with the platform's default charset and cuts the result to 20 bytes; shorter
        // names are returned as encoded.
        byte[] originaBytes  = name.getBytes();
        if(originaBytes.length>20){
            byte[] finalBytes = new byte[20];
            System.arraycopy(originaBytes, 0, finalBytes, 0, 20);
            return finalBytes;
        }else{
            return originaBytes;
        }
    }

    public static byte[] getDeviceMode(int deviceMode){
        return new byte[]{(byte)deviceMode};
    }

    public static boolean checkDeviceMode(int deviceMode){
        if(deviceMode==0 || deviceMode==1){
            return true;
        }
        return false;
    }

    public static boolean checkInterval(int interval){
        // Both bounds are exclusive, so the accepted values are 21 to 9999.
        if(20<interval && interval<10000){
            return true;
        }
        return false;
    }

    public static boolean checkMajor(int major){
        // Accepts 1 to 65534; both 0 and 65535 are refused.
        if(major>0 && major<65535){
            return true;
        }
        return false;
    }

}
