/*
 * String constants naming the bridge calls a web page can make; the page and the native side must
 * use these exact values, case included.
 */
package com.brideria.androidlib.webview.Handler;

/**
 * JS 桥接接口名称
 */
public class JavascriptInterfaceName {
    public static final String NAME_GETUSERINFO = "getUserInfo";
    public static final String NAME_SETTITLE = "setTitle";
    public static final String NAME_CLOSE = "close";
    public static final String NAME_OPENNEWWEBVIEW = "openNewWebView";
    public static final String RE_LOAD_URL = "reLoadUrl";
    /**
     * The value is commonFuc, not the constant's name, so that is the string pages send.
     */
    public static final String COMMON_FUNCTION = "commonFuc";
    public static final String DOWNLOAD_FILE = "downloadFile";
    public static final String GET_COMMON_PERMISSION = "getCommonPermission";
    public static final String GET_USERINFO_BASE64 = "getUserInfoWithBase64";
    public static final String BLUETOOTH_STATUS = "getBluetoothStatus";
    /**
     * The value keeps its mixed casing, getWifIStatus, exactly as pages must send it.
     */
    public static final String WIFI_STATUS = "getWifIStatus";
    public static final String GET_BEACONDETAIL = "getBeaconDetail";
    public static final String GET_BEACONS = "getBeacons";
    public static final String GPS_STATUS = "gpsStatus";
    public static final String INIT_ORIGINAL_SDK = "initOriginalSDK";
    public static final String START_RANGING = "startRanging";
    public static final String STOP_RANGING = "stopRanging";
    public static final String GET_DEVICEINFO = "getDeviceInfo";
    /**
     * This is distinct from GET_APP_VERSION: getVersionName and getAppVersionName are separate
     * strings.
     */
    public static final String GET_VERSIONNAME = "getVersionName";
    public static final String GET_APP_VERSION = "getAppVersionName";
    public static final String START_LOCATION = "startLocation";
    public static final String STOP_LOCATION = "stopLocation";
    public static final String GET_LOCATION = "getLocation";
    public static final String GET_USERINFO_BYPRODLINE = "getUserInfoByProdLine";
    /**
     * This differs from WIFI_STATUS by case and by word: getWifiInfo versus getWifIStatus.
     */
    public static final String GET_WIFIINFO = "getWifiInfo";
    public static final String TAKEPHOTO = "takePhoto";
    public static final String GET_PHOTO_FROM_ALBUM = "getPhotoFromAlbum";
    /**
     * Spelled scanQRCode, with a capital QR.
     */
    public static final String SCAN_QRCODE = "scanQRCode";
    public static final String SET_TITLE_RIGHT = "setTitleRight";
    public static final String CANCEL_TITLE_RIGHT = "cancelTitleRight";
    public static final String START_VOICE_RECORD = "startVoiceRecord";
    public static final String STOP_VOICE_RECORD = "stopVoiceRecord";
    public static final String ROTATE_SCREEN = "rotateScreen";
    /**
     * The value is setTopbar, with a lower-case b.
     */
    public static final String SET_TOPBAR = "setTopbar";
}
