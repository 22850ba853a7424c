/*
 * Receives the in-package broadcast sent by MixPushMessageHandler and passes its msg payload to
 * React Native. It unpacks the Bundle and SerMap and wraps the parsed msg as {"msg": ...}. When
 * the flag is "inform", it emits that payload as the REMOTE_NOTIFICATION device event.
 */
package com.brideria.mobile.nim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.MainApplication;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * The handler sets this as the broadcast action, so both sides read the same field.
     */
    public static String broadCastId = "NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("----nim","26");
        // A missing extra or a missing "datamap" entry ends the method with no output.
        Bundle bundle = intent.getParcelableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (bundle != null) {
            SerMap dataMap = (SerMap) bundle.getSerializable("datamap");
            if (dataMap != null) {
                // Bad msg JSON or an absent React context throws here, and the catch only logs it,
                // so the event is dropped.
                try {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    object.put("msg", JSONObject.parseObject(dataMap.getMap().get("msg")));
                    if("inform".equals(dataMap.getMap().get("flag"))){
                        ((MainApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager()
                                .getCurrentReactContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("REMOTE_NOTIFICATION", JSON.toJSONString(object));
                    }

                } catch (Exception e) {
                    Log.e("------Exception",e.getMessage());
                }
            }
        }
    }
}
