/*
 * Exposes a pooled hybrid web view to React Native under the name GaiaWebView and relays the
 * page's bridge calls to JavaScript. createViewInstance takes a view from BridgeWebViewPool and
 * installs a listener that turns page requests into device events, or answers them from the
 * UserInfo singleton. The source prop loads the page, and the userInfo and userInfoByProdLine
 * props fill UserInfo, which the listener later reads. receiveCommand handles the ids named in
 * getCommandsMap, with destroy handing the view back to the pool.
 */
package com.brideria.mobile.BridgeWebview;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brideria.ShowPdfActivity;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.BridgeWebViewPool;
import com.brideria.androidlib.webview.CallBackFunction;
import com.brideria.androidlib.webview.WebViewListener;
import com.brideria.mobile.facedetect.CameraConstents;
import com.brideria.mobile.snackbar.SnackBarManager;
import com.brideria.mobile.utils.PermissionsCheckUtil;

import java.util.List;
import java.util.Map;

public class RNBridgeWebManager extends SimpleViewManager<BridgeWebView> {
    /**
     * Command ids; they must match the values in getCommandsMap, because receiveCommand switches
     * on the number that JavaScript sends under each name.
     */
    private final static int destroy = 1;
    private final static int backAction = 2;
    private final static int rightButtonAction = 3;
    /**
     * Reassigned on each createViewInstance, and every listener reads it through
     * RNBridgeWebManager.this when an event fires, so events from older views go out through the
     * most recently stored context.
     */
    ThemedReactContext mContext;

    @Override
    protected BridgeWebView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        // Sets a shared static camera type each time a view is created, before the page can use
        // the camera.
        CameraConstents.CameraType = CameraConstents.CAMERATYPE2;
        // The pool may return a view that served an earlier page, which is why its state is reset
        // and a fresh listener is installed on every call.
        BridgeWebView mBridgeWebview = BridgeWebViewPool.getInstance().getWebView(reactContext.getCurrentActivity());
        Log.e("TAG","log --> WebView createViewInstance: mBridgeWebview   "+mBridgeWebview.hashCode());
        mBridgeWebview.needClearHistory();
        // Each callback wraps its emit in a try so that a parse or emit failure is printed rather
        // than thrown back into the web view.
        mBridgeWebview.setWebViewListener(new WebViewListener() {
            @Override
            public void onClose() {
                try {
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("CLOSE_WEBVIEW", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void closeWebView() {
                try {
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("CLOSE_WEBVIEW", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setTitle(String data) {
                if (data == null) {
                    return;
                }
                try {
                    String title = "";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = JSONObject.parseObject(data);
                    title = jsonObject.getString("title");
                    Log.d("ReactNativeJS", "settitle: title-- " + title);
                    // A page sending {"title":""}, or JSON without a title key, emits nothing.
                    if (title == null || title.isEmpty()) {
                        return;
                    }
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("setWebViewTitle", title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void setTitleRight(String data) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // Absent title or icon keys are passed on as null values in the map.
                    WritableMap params = Arguments.createMap();
                    params.putString("title", jsonObject.getString("title"));
                    params.putString("icon", jsonObject.getString("icon"));
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("setWebViewTitleRight", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void cancelTitleRight() {
                try {
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("cancelWebViewTitleRight", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void openNewWebView(String data) {
                if (data == null) {
                    return;
                }
                try {
                    // The parse only checks that data is valid JSON; malformed input throws and is
                    // caught, and the raw string is emitted unchanged.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    String title = jsonObject.getString("title");
                    if (title == null) {
                        title = "";
                    }
                    String url = jsonObject.getString("url");
                    if (url == null) {
                        url = "";
                    }
                    if (url == null || title == null) {
                        return;
                    }
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("OPEN_NEW_WEBVIEW", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void permissionShowTips(List<String> deniedList) {
                // The snackbar tip appears only when checkISCameraAndPic accepts the denied list;
                // other denials show nothing.
                if (PermissionsCheckUtil.checkISCameraAndPic(deniedList)) {
                    SnackBarManager.getInstance().showPermissionTips(mContext.getCurrentActivity(), "requestCameraAndStorage");
                }
            }
            @Override
            public void commonFuc(String data) {
                if (data == null) {
                    return;
                }
                try {
                    // As in openNewWebView, parsing serves only to reject malformed JSON before
                    // the raw string is forwarded.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    Log.d("ReactNativeJS", "移动平台---data " + data);
                    RNBridgeWebManager.this.mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("commonFuc", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getUserInfo(int method, CallBackFunction callBackFunction) {
                if (callBackFunction != null) {
                    // Regex "\\\\" matches one backslash and the replacement writes two, so a\b
                    // becomes a\\b. Login info must already be set through the userInfo prop; a
                    // null value throws here, outside the try.
                    String userInfo= UserInfo.getInstance().getLoginInfo().replaceAll("\\\\","\\\\\\\\");
                    // Method 1 answers with Base64 of the UTF-8 bytes, with an empty string if
                    // encoding fails; any other method answers with the escaped text itself.
                    if (method==1){
                        try {
                            BASE64Encoder encode=new BASE64Encoder();
                            callBackFunction.onCallBack(encode.encode(userInfo.getBytes("UTF-8")));
                        }catch (Exception e){
                            callBackFunction.onCallBack("");
                        }

                    }else {
                        callBackFunction.onCallBack(userInfo);
                    }
                }
            }

            @Override
            public void getUserInfoByProdLine(int method,CallBackFunction callBackFunction) {
                if (callBackFunction!=null){
                    // Same escaping and method rule as getUserInfo, but reading the value set
                    // through the userInfoByProdLine prop, which must be set beforehand.
                    String userInfo= UserInfo.getInstance().getUserInfoByProdLine().replaceAll("\\\\","\\\\\\\\");
                    if (method==1){
                        try {
                            BASE64Encoder encode=new BASE64Encoder();
                            callBackFunction.onCallBack(encode.encode(userInfo.getBytes("UTF-8")));
                        }catch (Exception e){
                            callBackFunction.onCallBack("");
                        }
                    }else {
                        callBackFunction.onCallBack(userInfo);
                    }
                }
            }

            @Override
            public void showPDF(String fileName, String filePath, Boolean isShare) {
                // isShare is unboxed, so it must not be null; the PDF screen is started from
                // whichever activity is current at call time.
                Activity activity = mContext.getCurrentActivity();
                Intent intent = new Intent(activity, ShowPdfActivity.class);
                intent.putExtra("fileName", fileName);
                intent.putExtra("filePath", filePath);
                intent.putExtra("isShare", isShare.booleanValue());
                activity.startActivity(intent);
            }

            @Override
            public void getUserInfoWithBase64(CallBackFunction callBackFunction){
                if (callBackFunction!=null){
                    try {
                        // Unlike getUserInfo, this lookup sits inside the try, so unset login info
                        // leads to an empty-string answer instead of an exception.
                        String userInfo= UserInfo.getInstance().getLoginInfo().replaceAll("\\\\","\\\\\\\\");
                        BASE64Encoder encode=new BASE64Encoder();
                        callBackFunction.onCallBack(encode.encode(userInfo.getBytes("UTF-8")));
                    }catch (Exception e){
                        callBackFunction.onCallBack("");
                    }
                }
            }


        }, mContext);
        return mBridgeWebview;
    }

    @ReactProp(name = "source")
    public void loadUrl(BridgeWebView mBridgeWebview, @Nullable ReadableMap sources) {
        try {
            // Only the htmlString key is read; a missing map or key leaves the current page as it
            // is, and any exception while loading is ignored.
            if (sources == null || sources.hasKey("htmlString") == false) {
                return;
            }
            String url = sources.getString("htmlString");
            Log.e("hybrid--url==", url);

            Log.d("TAG","log --> WebView loadUrl1  "+url);
            Log.e("TAG","log --> WebView loadUrl2  "+mBridgeWebview.hashCode());
            // The URL is recorded and the start time stamped right after loading begins, so both
            // refer to this load.
            mBridgeWebview.loadUrl(url);
            mBridgeWebview.setH5URL(url);
            mBridgeWebview.setStartLoadTime();
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户数据基本信息
     *
     * @param mBridgeWebview
     * @param sources
     */
    @ReactProp(name = "userInfo")
    public void userInfo(BridgeWebView mBridgeWebview, @Nullable ReadableMap sources) {
        if (sources != null) {
            // The value is read from the lowercase key userinfo, not from the prop name userInfo,
            // and is stored process-wide, so every web view sees the latest value.
            String userInfo = sources.getString("userinfo");
            if (userInfo != null) {
                UserInfo.getInstance().setLoginInfo(userInfo);
            }
        }
    }

    /**
     * 获取所属生产线信息
     *
     * @param mBridgeWebview
     * @param sources
     */
    @ReactProp(name = "userInfoByProdLine")
    public void userInfoByProdLine(BridgeWebView mBridgeWebview, @Nullable ReadableMap sources) {
        if (sources != null) {
            String userInfoByProdLine = sources.getString("userInfoByProdLine");
            if (userInfoByProdLine != null) {
                // Stored in the same singleton that getUserInfoByProdLine reads for the page.
                UserInfo.getInstance().setUserInfoByProdLine(userInfoByProdLine);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("destroy", destroy, "backAction", backAction, "rightButtonAction", rightButtonAction);
    }

    @Override
    public void receiveCommand(@NonNull BridgeWebView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case destroy:
                // destroy returns the view to the pool for reuse rather than discarding it, which
                // is why createViewInstance resets pooled views.
                BridgeWebViewPool.getInstance().recycleWebView(root);
                break;
            case backAction:
                if (root != null) {
                    root.backAction();
                }
                break;
            case rightButtonAction:
                if (root != null) {
                    // Sends the rightButtonAction message with an empty payload so the page can
                    // react to the native title-bar button.
                    root.sendMessageToH5("rightButtonAction", "");
                }
                break;
        }
    }

    @Override
    public String getName() {
        // JavaScript must request the native component by this exact name.
        return "GaiaWebView";
    }

}
