/*
 * An X5 WebView that implements IBridgeWebView. Each constructor runs init, which sets the page
 * settings, clears cache and history, and installs a BridgeTiny for page messaging, a
 * BridgeWebViewClient and an X5 chrome client. When the page asks for a file, the chrome client
 * stores the page's callback in uploadMessage or mUploadMessage, and openPicture checks the camera
 * permission before it shows a ChooseDialog. The host activity must then pass its result to
 * setResult, which answers the stored callback once and clears it. Permission outcomes the view
 * cannot handle go to the WebViewListener set through setWebViewListener.
 */
package com.brideria.androidlib.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class TencentBridgeWebViewImpl extends WebView implements IBridgeWebView {
    private String TAG = "TencentBridgeWebViewImpl";
    //与js交互的bridge
    private BridgeTiny bridgeTiny;
    /**
     * Set by setH5URL and reset to an empty string by webViewDestroy.
     */
    private String h5Url;

    /**
     * The chooser that openPicture shows once the camera permission is granted; each grant
     * replaces the reference.
     */
    private ChooseDialog dialog;
    private Context mContext;
    /**
     * Kept apart from mContext: it is set only through setWebViewListener, returned by
     * getWebViewContext and nulled by webViewDestroy.
     */
    private Context webViewContext;

    //输入框用户授权后回调结果
    private ValueCallback mUploadMessage;
    /**
     * Array callback from onShowFileChooser, used on API 21 and above; mUploadMessage is the
     * single-Uri callback from openFileChooser. Each path in this class that answers a callback
     * also sets it back to null, so a later result cannot answer it a second time.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * setResult reacts only to these two codes; any other request code leaves both callbacks
     * untouched.
     */
    private static final int REQUEST_CAMERA = 20001;
    private static final int REQUEST_PHOTO = 20002;

    /**
     * The client that is actually installed on the X5 view; clients passed to setWebViewClient are
     * handed to it and do not replace it.
     */
    private BridgeWebViewClient mClient;
    /**
     * Wall-clock milliseconds from setStartLoadTime and setEndLoadTime; webViewDestroy resets both
     * to 0.
     */
    private long startLoadTime;
    private long endLoadTime;
    /**
     * The URL that reLoadUrl loads, set through setFailUrl.
     */
    private String failUrl;

    //监听
    private WebViewListener mWebViewListener;

    /**
     * Every constructor stores the context and runs init after the super constructor, so the
     * settings, the bridge and the clients exist before the view is returned.
     */
    public TencentBridgeWebViewImpl(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public TencentBridgeWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public TencentBridgeWebViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context);
    }

    /**
     * Can run again after construction; each run creates a new bridgeTiny and mClient and clears
     * cache and history again.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;

        //腾讯X5公共配置
        String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // No HTTP cache is used, so each load goes to the network. The clearCache call below also
        // drops anything stored before.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);

        // Geolocation data goes to the app-private "database" directory, resolved above from the
        // application context.
        settings.setGeolocationDatabasePath(dir);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setBlockNetworkImage(false);

        // Mixed-content mode needs API 21. Compatibility mode lets some HTTP content load on HTTPS
        // pages.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        clearCache(true);
        clearHistory();
        requestFocus();

        //js通信接口
        bridgeTiny = new BridgeTiny();

        //页面基本操作
        mClient = new BridgeWebViewClient(null, bridgeTiny);
        // createWebChromeClient returns an X5 client, so this call resolves to the inherited X5
        // overload and not to the override below that takes a platform client.
        setWebChromeClient(createWebChromeClient());
        // super is called directly because this class's own setWebViewClient only hands a client
        // on to mClient and does not install it.
        super.setWebViewClient(mClient);
    }

    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessage = filePathCallback;
                openPicture();
                // Returning true tells the engine that the callback will be answered later, either
                // through setResult or through the denial path in openPicture.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
                mUploadMessage = uploadMsg;
                openPicture();
            }

            // An older openFileChooser signature without @Override; it stores the single-Uri
            // callback the same way as the overload above.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadMessage = uploadFile;
                openPicture();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadMessage = uploadFile;
                openPicture();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Every origin gets location access, and the choice is not retained (allow true,
                // retain false).
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
    }

    /**
     * Platform chrome clients passed in through the interface are ignored, so the X5 client set in
     * init stays in place.
     */
    @Override
    public void setWebChromeClient(android.webkit.WebChromeClient client) {

    }

    /**
     * The view's context must be a MutableContextWrapper whose base is an Activity, or the casts
     * throw ClassCastException. Both the permission request and the dialog use that activity.
     */
    private void openPicture() {
        MutableContextWrapper ct = (MutableContextWrapper) this.getContext();
        PermissionUtil.permissionsCheckAndRequest((Activity) ct.getBaseContext(), Arrays.asList(Manifest.permission.CAMERA),
                new PermissionListener() {
                    @Override
                    public void onRequestPermissionsResult(Boolean granted, Boolean foreverGone, List<String> grantFailsList) {
                        // Denied: the page's input gets nothing, so it doesn't stay pending.
                        if (!granted && uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (!granted && mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                        if (granted) {
                            // Only the array callback is handed to the dialog. The dialog cannot
                            // be closed by tapping outside it.
                            dialog = new ChooseDialog(ct.getBaseContext(), uploadMessage);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else if (foreverGone && mWebViewListener != null) {
                            mWebViewListener.permissionShowSetting(grantFailsList);
                        }
                    }

                    @Override
                    public void shoudShowTips(List<String> grantFailsList) {
                        // Forwards the permission-tips request to the listener; with no listener
                        // set, nothing is shown.
                        if (mWebViewListener != null) {
                            mWebViewListener.permissionShowTips(grantFailsList);
                        }
                    }
                });
    }

    @Override
    public WebViewListener getWebViewListener() {
        return mWebViewListener;
    }

    @Override
    public Context getWebViewContext() {
        return webViewContext;
    }

    //唤起照相机或相册返回结果
    @Override
    public void setResult(int requestCode, int resultCode, Intent intent) {
        // The API level decides which callback the chrome client filled: the Uri[] callback on 21
        // and above, the single-Uri callback below. For example, REQUEST_PHOTO with RESULT_OK and
        // a content Uri gives the page a one-element array. A cancelled pick gives null, so the
        // page's input is released.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_PHOTO) {
                if (uploadMessage == null) {
                    return;
                }
                Uri[] results = null;
                // Check that the response is a good one
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    Uri mData = intent.getData();
                    results = new Uri[]{mData};
                }
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            } else if (requestCode == REQUEST_CAMERA) {
                if (uploadMessage == null) {
                    return;
                }
                // The camera result is read from the "imagePath" extra, not from the data Uri, and
                // resultCode is not checked. A missing path, an empty path or a file that is not
                // on disk each answer null.
                if (intent == null || TextUtils.isEmpty(intent.getStringExtra("imagePath"))) {
                    uploadMessage.onReceiveValue(null);
                } else {
                    File imgFile = new File(intent.getStringExtra("imagePath"));
                    if (imgFile.exists()) {
                        Uri imgUri = Uri.fromFile(imgFile);
                        uploadMessage.onReceiveValue(new Uri[]{imgUri});
                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                }
                // The callback is cleared after every camera outcome, so a repeated result for the
                // same request stops at the null check above.
                uploadMessage = null;
            }
        } else {
            // Same handling as above for the single-Uri callback on older systems, answering with
            // one Uri instead of an array.
            if (requestCode == REQUEST_PHOTO) {
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = null;
                // Check that the response is a good one
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    // Get the data file's content uri
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == REQUEST_CAMERA) {
                if (mUploadMessage == null) {
                    return;
                }
                if (intent == null || TextUtils.isEmpty(intent.getStringExtra("imagePath"))) {
                    mUploadMessage.onReceiveValue(null);
                } else {
                    File imgFile = new File(intent.getStringExtra("imagePath"));
                    if (imgFile.exists()) {
                        Uri imgUri = Uri.fromFile(imgFile);
                        mUploadMessage.onReceiveValue(imgUri);
                    } else {
                        mUploadMessage.onReceiveValue(null);
                    }
                }
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void sendMessageToH5(String handlerName, String data) {
        if (bridgeTiny != null) {
            // Messages to the page are delegated to BridgeTiny.
            bridgeTiny.sendMessageToH5(handlerName, data);
        }
    }

    @Override
    public void setH5URL(String h5Url) {
        this.h5Url = h5Url;
    }

    @Override
    public void setStartLoadTime() {
        startLoadTime = System.currentTimeMillis();
    }

    @Override
    public void setEndLoadTime() {
        // Stores the finish time, then calls sendLog.
        endLoadTime = System.currentTimeMillis();
        sendLog();
    }

    @Override
    public void webViewDestroy() {
        // Resets only the per-page state. Tearing down the view itself is left to destroy(), which
        // the inherited X5 WebView supplies.
        h5Url = "";
        startLoadTime = 0;
        endLoadTime = 0;
        webViewContext = null;
    }

    @Override
    public void needClearHistory() {
        // Only raises a flag on mClient; nothing is cleared here.
        if (mClient != null) {
            mClient.needClearHistory = true;
        }
    }

    @Override
    public void reLoadUrl() {
        // Raises the clear-history flag first, then loads the URL given to setFailUrl.
        needClearHistory();
        super.loadUrl(failUrl);
    }

    @Override
    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    @Override
    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> resultCallback) {
        // On KitKat and above, the platform callback is wrapped in an X5 callback and a null
        // callback is skipped. Below KitKat the script runs as a javascript: URL, which returns no
        // value, so the callback gets null at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script,
                    new com.tencent.smtt.sdk.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (resultCallback != null) {
                                resultCallback.onReceiveValue(value);
                            }
                        }
                    });
        } else {
            loadUrl("javascript:" + script);
            if (resultCallback != null) {
                resultCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void setBridgeWebViewReference(BridgeWebView webViewReference) {
        // The bridge and the client both receive the same BridgeWebView, so they work against one
        // reference.
        if (bridgeTiny != null) {
            bridgeTiny.setWebView(webViewReference);
        }
        if (mClient != null) {
            mClient.setBridgeWebView(webViewReference);
        }
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        super.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        super.clearHistory();
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    @Override
    public Context getBridgeContext() {
        // Returns the context the view was built with, which is the one openPicture casts.
        // getWebViewContext returns the listener's context instead.
        return super.getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener, Context context) {
        // The listener and its context are stored together, but webViewDestroy clears only the
        // context.
        this.mWebViewListener = webViewListener;
        this.webViewContext = context;
    }

    @Override
    public void setWebViewClient(WebViewClient organWHWebViewClient) {
        // Adds the client behind mClient instead of replacing it. The client is dropped if mClient
        // has not been created.
        if (mClient != null) {
            mClient.setExternalWebViewClient(organWHWebViewClient);
        }
    }

    /**
     * Lets callers reach the bridge directly. A second init replaces the bridge, so a reference
     * held from before points to the old one.
     */
    public BridgeTiny getBridgeTiny() {
        return bridgeTiny;
    }

    private void sendLog() {
    }
}
