/*
 * Callbacks from the web view into the host. Every method has an empty body, so a subclass
 * overrides only what it handles and the rest do nothing. Methods that take CallBackFunction
 * arguments leave the reply to the overriding code, because the defaults never call them.
 * TencentBridgeWebViewImpl keeps one listener from setWebViewListener and calls
 * permissionShowSetting and permissionShowTips during its camera permission check, skipping both
 * when no listener is set.
 */
package com.brideria.androidlib.webview;

import java.util.List;

public class WebViewListener {

    //取用户信息
    public void getUserInfo(int flag,CallBackFunction callBackFunction) {
    }

    //取存在不同产品线情况下的用户信息
    public void getUserInfoByProdLine(int flag,CallBackFunction callBackFunction) {
    }

    //获取base64编码的用户信息
    public void getUserInfoWithBase64(final CallBackFunction callBackFunction) {
    }

    //通过控件 set title
    public void setTitle(String title) {
    }

    //顶部按钮设置
    public void setTopBar(int topBarColor, CallBackFunction successCallBackFunction, CallBackFunction failCallBackFunction) {
    }

    //顶部按钮文字点击取消逻辑
    public void cancelTitleRight() {
    }

    //顶部按钮文字设置
    public void setTitleRight(String title) {
    }

    //录音
    public void startVoiceRecord(CallBackFunction successCallBackFunction,
                                 final CallBackFunction failCallBackFunction) {
    }

    //结束录音
    public void stopVoiceRecord(String voiceId,
                                CallBackFunction successCallBackFunction,
                                final CallBackFunction failCallBackFunction) {
    }

    //通用方法
    public void commonFuc(String handleType) {
    }

    //方向锁
    public void rotateScreen(CallBackFunction successfun, CallBackFunction failfun) {
    }

    //打开第三方PDF
    public void showPDF(String fileName, String filePath, Boolean isShare) {
    }

    //关闭
    public void closeWebView() {
    }

    //打开新的WebView
    public void openNewWebView(String url) {
    }

    //提示用户到设置页面打开App权限
    public void permissionShowSetting(List<String> permissionList) {
    }

    //提示用户权限作用
    public void permissionShowTips(List<String> permissionList) {
    }

    public void onClose(){}
}
