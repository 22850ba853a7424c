/*
 * Passes Alipay authorization results to React Native. The Handler from getHandler runs on the
 * main looper; for a message whose what is 2, it wraps the map in msg.obj in an AuthResult and
 * emits its fields as an "ALIPAY_AUTHCODE" event. getInstance has to be called before any message
 * arrives, because it stores the React context the handler uses to send the event.
 */
package com.brideria.mobile.AlipayInfo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.brideria.mobile.EventSender;

import java.util.Map;

public class AlipayUtils {
    private static AlipayUtils instance;
    /**
     * This is static and replaced on every getInstance call, so events go to the context passed
     * most recently.
     */
    private static ReactApplicationContext reactApplicationContext;

    private final int SDK_AUTH_FLAG = 2;


    public AlipayUtils() {
    }

    public static AlipayUtils getInstance(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
        if (instance == null) {
            instance = new AlipayUtils();
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public Handler getHandler() {
        // Each call returns a new Handler, and messages with any other code are ignored.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_AUTH_FLAG:
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("resultStatus", authResult.getResultStatus());
                        writableMap.putString("result", authResult.getResult());
                        writableMap.putString("memo", authResult.getMemo());
                        writableMap.putString("resultCode", authResult.getResultCode());
                        writableMap.putString("authCode", authResult.getAuthCode());
                        writableMap.putString("alipayOpenId", authResult.getAlipayOpenId());
                        EventSender.getInstance(reactApplicationContext).sendEvent("ALIPAY_AUTHCODE", writableMap);
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
