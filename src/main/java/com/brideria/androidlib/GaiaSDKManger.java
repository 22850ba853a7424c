/*
 * A process-wide singleton that starts the native services the embedded web pages rely on and
 * routes native results back to them. initSDK starts everything at once. The alternative is two
 * calls: initSDKBeforePrivacy only prepares the X5 web engine and registers the bridge handlers,
 * and initSDKAgreePrivacy later starts the beacon service, the Baidu map and location SDKs and
 * FileDownloader. The host forwards activity results to setActivityResult, which finds the bridge
 * handler for the request code and calls its success or fail callback. It forwards permission
 * results to setPermissionResult, which answers listeners held in a static map keyed by request
 * code. mContext is set only by initSDK and initSDKBeforePrivacy, so one of them must run before
 * any result arrives.
 */
package com.brideria.androidlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.zalvania.sdk.ZalvaNiaManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.FileUtils;
import com.brideria.androidlib.utils.PermissionSPUtil;
import com.brideria.androidlib.webview.Bridge;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebViewPool;
import com.brideria.androidlib.webview.Handler.BluetoothStatus;
import com.brideria.androidlib.webview.Handler.CancelTitleRight;
import com.brideria.androidlib.webview.Handler.CloseWebView;
import com.brideria.androidlib.webview.Handler.DownloadFile;
import com.brideria.androidlib.webview.Handler.GetAppVersionName;
import com.brideria.androidlib.webview.Handler.GetBeaconDetail;
import com.brideria.androidlib.webview.Handler.GetBeacons;
import com.brideria.androidlib.webview.Handler.GetCommonPermission;
import com.brideria.androidlib.webview.Handler.GetDeviceInfo;
import com.brideria.androidlib.webview.Handler.GetLocation;
import com.brideria.androidlib.webview.Handler.GetPhotoFromAlbum;
import com.brideria.androidlib.webview.Handler.GetUserInfo;
import com.brideria.androidlib.webview.Handler.GetUserInfoByProdLine;
import com.brideria.androidlib.webview.Handler.GetUserInfoWithBase64;
import com.brideria.androidlib.webview.Handler.GetVersioName;
import com.brideria.androidlib.webview.Handler.GetWifiInfo;
import com.brideria.androidlib.webview.Handler.GpsStatus;
import com.brideria.androidlib.webview.Handler.InitOriginalSDK;
import com.brideria.androidlib.webview.Handler.OpenNewWebView;
import com.brideria.androidlib.webview.Handler.ReLoadUrl;
import com.brideria.androidlib.webview.Handler.RotateScreen;
import com.brideria.androidlib.webview.Handler.ScanQrCode;
import com.brideria.androidlib.webview.Handler.SetTitle;
import com.brideria.androidlib.webview.Handler.SetTitleRight;
import com.brideria.androidlib.webview.Handler.SetTopBar;
import com.brideria.androidlib.webview.Handler.StartLocation;
import com.brideria.androidlib.webview.Handler.StartRanging;
import com.brideria.androidlib.webview.Handler.StartVoiceRecord;
import com.brideria.androidlib.webview.Handler.StopLocation;
import com.brideria.androidlib.webview.Handler.StopRanging;
import com.brideria.androidlib.webview.Handler.StopVoiceRecord;
import com.brideria.androidlib.webview.Handler.TakePhoto;
import com.brideria.androidlib.webview.Handler.WifiStatus;
import com.brideria.androidlib.webview.Handler.commonFuc;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 管理SDK
 */
public class GaiaSDKManger {
    /**
     * 扫码结果 Key
     */
    public static final String SCAN_RESULT = "scanresult";
    /**
     * The field is volatile, but getInstance also reads and writes it under the class lock.
     */
    private static volatile GaiaSDKManger instance;
    /**
     * Used to resolve album image paths and to check and record permission state. It stays null
     * until initSDK or initSDKBeforePrivacy runs.
     */
    private Context mContext;

    /**
     * 拍照返回
     */
    public static final int REQUEST_CAMERA_FROM_WEBVIEW = 30001;

    /**
     * 选择相册返回
     */
    public static final int REQUEST_ALBUM_FROM_WEBVIEW = 30002;

    /**
     * 可获取值的 原生拍照
     */
    public static final int REQUEST_TYPE_CAMERA_1 = 20001;

    /**
     * 可获取值的 原生拍照
     */
    public static final int REQUEST_TYPE_CAMERA_2 = 20002;
    /**
     * 可获取值的 选择相册
     */
    public static final int REQUEST_TYPE_ALBUM = 20003;

    /**
     * 可获取值的 原生自带二维码扫描返回
     */
    public static final int REQUEST_TYPE_QR = 20004;


    /**
     * Static and shared by every caller. Each init call that creates it replaces the map, which
     * drops any listener still waiting for a result.
     */
    public static HashMap<Integer, PermissionListener> mPermissionRequests;

    public static String TAG = "GaiaSDK";

    /**
     * 单例模式获取对象
     *
     * @return 该类的对象
     */
    public static synchronized GaiaSDKManger getInstance() {
        // Created lazily on first call. The synchronized method makes concurrent first calls share
        // one instance.
        if (instance == null) {
            instance = new GaiaSDKManger();
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Context mContext) {
        this.mContext = mContext;
        mPermissionRequests = new HashMap<>();
        initBeacon(mContext);
        initWebView(mContext);
        initMap(mContext);
        FileDownloader.setup(mContext);
    }

    /**
     * 初始化SDK
     */
    public void initSDKBeforePrivacy(Context mContext) {
        this.mContext = mContext;
        mPermissionRequests = new HashMap<>();
        initWebView(mContext);
    }


    /**
     * 初始化SDK - 同意隐私政策后初始化
     */
    public void initSDKAgreePrivacy(Context mContext) {
        // Sets neither mContext nor the listener map, so it relies on initSDKBeforePrivacy having
        // run first.
        initBeacon(mContext);
        initMap(mContext);
        FileDownloader.setup(mContext);
    }


    /**
     * 初始化信标
     */
    private void initBeacon(Context mContext) {
        try {
            // Any exception from registration or start is swallowed, which leaves the beacon
            // service off with no report.
            ZalvaNiaManager.getInstance(mContext).registerApp("YOUR_BRT_APP_KEY");
            ZalvaNiaManager.getInstance(mContext).startService();
        } catch (Exception e) {

        }
    }

    private void initWebView(final Context context){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(final boolean b) {
                // Posting to the main looper builds the pool on the main thread, whatever thread
                // delivers this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BridgeWebViewPool.init(context.getApplicationContext());
                        // b is logged as whether the X5 core is in use.
                        Log.d("app", "log -->是否是X5内核"+b);
                    }
                });
            }
        };
        // The handler table below is registered right after this call, without waiting for either
        // callback.
        QbSdk.initX5Environment(context.getApplicationContext(), cb);

        // Keys are the method names a page calls through the bridge. setActivityResult looks up
        // "takePhoto", "getPhotoFromAlbum" and "scanQRCode" by these exact strings and casts the
        // result, so renaming one of those keys or swapping its handler class breaks result
        // delivery.
        HashMap<String, BridgeHandler> map = new HashMap<String, BridgeHandler>();
        map.put("gpsStatus", new GpsStatus());
        map.put("getBluetoothStatus", new BluetoothStatus());
        map.put("getWifIStatus", new WifiStatus());
        map.put("startRanging", new StartRanging());
        map.put("stopRanging", new StopRanging());
        map.put("getBeacons", new GetBeacons());
        map.put("getWifiInfo", new GetWifiInfo());
        map.put("getBeaconDetail", new GetBeaconDetail());
        map.put("takePhoto", new TakePhoto());
        map.put("getPhotoFromAlbum", new GetPhotoFromAlbum());
        map.put("getVersionName", new GetVersioName());
        map.put("startLocation", new StartLocation());
        map.put("stopLocation", new StopLocation());
        map.put("getLocation", new GetLocation());
        map.put("setTitle", new SetTitle());
        map.put("cancelTitleRight", new CancelTitleRight());
        map.put("close", new CloseWebView());
        map.put("commonFuc", new commonFuc());
        map.put("openNewWebView", new OpenNewWebView());
        map.put("reLoadUrl", new ReLoadUrl());
        map.put("setTitleRight", new SetTitleRight());
        map.put("getUserInfo", new GetUserInfo());
        map.put("downloadFile", new DownloadFile());
        map.put("scanQRCode", new ScanQrCode());
        map.put("getDeviceInfo", new GetDeviceInfo());
        map.put("getUserInfoByProdLine", new GetUserInfoByProdLine());
        map.put("getCommonPermission", new GetCommonPermission());
        map.put("getUserInfoWithBase64", new GetUserInfoWithBase64());
        map.put("initOriginalSDK", new InitOriginalSDK());
        map.put("getAppVersionName", new GetAppVersionName());
        map.put("rotateScreen", new RotateScreen());
        map.put("setTopbar", new SetTopBar());
        map.put("startVoiceRecord", new StartVoiceRecord());
        map.put("stopVoiceRecord", new StopVoiceRecord());
        // Registers every entry in one call on the shared Bridge instance.
        Bridge.INSTANCE.registerHandler(map);
    }

    /**
     * 初始化地图
     */
    private void initMap(Context context) {
        try{
            // The privacy consent flags are set before initialize. Any failure during this is
            // caught and dropped.
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            SDKInitializer.initialize(context.getApplicationContext());
        }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * BridgeWebViewPool 选择图片或者拍照后回调到webview
     */
    public void setActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        //GaiaSDK 内部 webview 拍照
        if (requestCode == REQUEST_CAMERA_FROM_WEBVIEW) {
            // The cast relies on initWebView having mapped "takePhoto" to a TakePhoto.
            TakePhoto takePhoto = (TakePhoto) Bridge.INSTANCE.getMessageHandlers().get("takePhoto");
            // A result is delivered only if the handler still has both callbacks; otherwise it is
            // dropped without a reply.
            if (takePhoto != null && takePhoto.successCallback != null && takePhoto.failCallback != null) {
                // The camera screen passes the saved file's path in the "imagePath" extra. No data
                // or an empty path yields an empty fail reply.
                if (data == null || TextUtils.isEmpty(data.getStringExtra("imagePath"))) {
                    takePhoto.failCallback.onCallBack("");
                } else {
                    File file = new File(data.getStringExtra("imagePath"));
                    if (file.exists()) {
                        // The page receives the picture as a Base64 string of the file's bytes.
                        takePhoto.successCallback.onCallBack(FileUtils.fileToBase64(file));
                    } else {
                        takePhoto.failCallback.onCallBack("");
                    }
                }
            }
        }

        //GaiaSDK 内部 webview 相册选择
        else if (requestCode == REQUEST_ALBUM_FROM_WEBVIEW) {
            GetPhotoFromAlbum getPhotoFromAlbum = (GetPhotoFromAlbum) Bridge.INSTANCE.getMessageHandlers().get("getPhotoFromAlbum");
            if (getPhotoFromAlbum != null && getPhotoFromAlbum.successCallback != null && getPhotoFromAlbum.failCallback != null) {
                if (data == null || data.getData() == null) {
                    getPhotoFromAlbum.failCallback.onCallBack("");
                } else {
                    // The picked content URI is turned into a file path using mContext, which must
                    // already be set.
                    String path = FileUtils.getImagePath(mContext, Uri.parse(data.getData().toString()));
                    File file = new File(path);

                    if (file.exists()) {
                        // The single image is wrapped in a one-element JSON array, so the page
                        // gets ["<base64>"] rather than a bare string.
                        JSONArray array = new JSONArray();
                        array.put(FileUtils.fileToBase64(file));
                        getPhotoFromAlbum.successCallback.onCallBack(array.toString());
                    } else {
                        getPhotoFromAlbum.failCallback.onCallBack("");
                    }
                }
            }
        }
        //GaiaSDK 内部 webview QR
        else if (requestCode == REQUEST_TYPE_QR) {
            ScanQrCode scanQRCode = (ScanQrCode) Bridge.INSTANCE.getMessageHandlers().get("scanQRCode");
            if (scanQRCode != null && scanQRCode.successCallback != null && scanQRCode.failCallback != null) {
                // The scanner's text comes back under SCAN_RESULT. A missing value gives an empty
                // fail reply.
                if (data == null || data.getStringExtra(SCAN_RESULT) == null) {
                    scanQRCode.failCallback.onCallBack("");
                } else {
                    scanQRCode.successCallback.onCallBack(data.getStringExtra(SCAN_RESULT));
                }
            }
        } else if (requestCode == REQUEST_TYPE_CAMERA_1 || requestCode == REQUEST_TYPE_CAMERA_2) {
            // These native camera codes go to the web view on top of the pool's stack, which
            // handles them itself. With no web view open, the result is dropped.
            if (BridgeWebViewPool.getInstance().getTopStackWebView() == null) return;
            BridgeWebViewPool.getInstance().getTopStackWebView().setResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns false instead of storing once the map holds more than 10 entries. With 10 stored the
     * put succeeds and makes 11, and the next call fails. Because the check runs before put, even
     * an existing request code is refused at that size; below it, put replaces that code's
     * listener.
     */
    public Boolean setPermissionListener(int requestCode, PermissionListener listener) {
        try {
            if (mPermissionRequests == null) {
                mPermissionRequests = new HashMap<>();
            }
            if (mPermissionRequests.size() > 10) {
                return false;
            } else {
                mPermissionRequests.put(requestCode, listener);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called first for every result, even when no listener is registered.
        PermissionUtil.setPermissionResult();
        if (mPermissionRequests != null) {
            PermissionListener listener = mPermissionRequests.get(requestCode);
            // i walks permissions in step with grantResults, so a denial can be matched to its
            // permission name.
            int i = 0;
            for (int result : grantResults) {
                // The first denied entry decides the outcome, and later entries are not examined.
                if (result == PackageManager.PERMISSION_DENIED) {
                    if (listener != null) {
                        Boolean mNeedShowSetting = false;
                        // Guards against grantResults being longer than permissions.
                        if (i < permissions.length) {
                            mNeedShowSetting = PermissionUtil.needShowSetting(mContext, permissions[i]) ? true : false;
                            // Records the denial, so a later denial of it leads to the settings.
                            PermissionSPUtil.putString(mContext, permissions[i], "denied");
                        }
                        // The listener gets the whole requested list, not just the denied
                        // permission.
                        listener.onRequestPermissionsResult(false, mNeedShowSetting, Arrays.asList(permissions));
                        // Removing the entry makes each registration fire at most once.
                        mPermissionRequests.remove(requestCode);
                    }
                    // Returns on the denial even when no listener exists.
                    return;
                }
                i++;
            }
            // Reached only when no entry is denied. An empty grantResults array also lands here
            // and reports success.
            if (listener != null) {
                listener.onRequestPermissionsResult(true, false, Arrays.asList(permissions));
                mPermissionRequests.remove(requestCode);
            }
        }
    }

    /**
     * 获取SDK 版本
     */
    public String getVersionName() {
        // Reports the library's build version name from the generated BuildConfig.
        return BuildConfig.VERSION_NAME;
    }
}
