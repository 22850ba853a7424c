/*
 * Stops a voice recording: the page's voiceId and both callbacks go to the web view's listener,
 * which sends the reply.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

public class StopVoiceRecord extends BridgeHandler {
    @Override
    public void handler(BridgeWebView webView, String data, CallBackFunction successCallback, CallBackFunction failCallback) {
        try {
            // data is {"voiceId": id of the recording startVoiceRecord answered}. The listener
            // owns the reply.
            String voiceId = new JSONObject(data).getString("voiceId");
            webView.getWebViewListener().stopVoiceRecord(voiceId, successCallback, failCallback);
        } catch (Exception e) {
            // A non-JSON body or a missing voiceId key ends up here, answered with the exception's
            // message.
            failCallback.onCallBack(e.getMessage());
        }
    }
}
