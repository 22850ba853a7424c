/*
 * Opens the system image picker on behalf of a web page and keeps the page's callbacks on the
 * handler so the album result can be answered after the picker closes. The picker starts with
 * GaiaSDKManger.REQUEST_ALBUM_FROM_WEBVIEW as its request code, so the result reaches the host
 * activity under that code, not this method.
 */
package com.brideria.androidlib.webview.Handler;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;

import androidx.activity.result.ActivityResultLauncher;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class GetPhotoFromAlbum extends BridgeHandler {
    public CallBackFunction successCallback;
    public CallBackFunction failCallback;
    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try{
            // The web view's context must be a MutableContextWrapper whose base is an Activity.
            // Otherwise a cast throws, and the page gets the exception message through
            // failCallback.
            MutableContextWrapper contextWrapper = (MutableContextWrapper)webView.getContext();
            // The callbacks are stored before the picker starts. This method never calls
            // successCallback itself.
            this.successCallback = successCallback;
            this.failCallback = failCallback;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ((Activity) contextWrapper.getBaseContext()).startActivityForResult(intent,GaiaSDKManger.REQUEST_ALBUM_FROM_WEBVIEW);
        }catch (Exception e){
            failCallback.onCallBack(e.getMessage());
        }

    }

}
