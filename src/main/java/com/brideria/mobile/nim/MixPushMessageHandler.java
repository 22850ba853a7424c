/*
 * Handles taps on notifications delivered through the NIM mix-push channels; NimUtils registers it
 * in the main process. For a payload flagged "inform", it relays the map to
 * NotificationClickReceiver as an in-package broadcast. It also keeps the parsed msg as JSON in
 * RNManagerModule.notificationData. Every tap then brings MainActivity forward.
 */
package com.brideria.mobile.nim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.RNManagerModule;

import java.util.Map;

public class MixPushMessageHandler implements com.netease.nimlib.sdk.mixpush.MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> map) {

        Log.e("------nim cli","37");
        // A missing flag or any value other than "inform" skips straight to the launch.
        if("inform".equals(map.get("flag"))){
            // SerMap wraps the map so it can travel as a Serializable under "datamap", which is
            // the key the receiver reads.
            SerMap serdata = new SerMap();
            serdata.setMap(map);
            Bundle bundle = new Bundle();
            bundle.putSerializable("datamap",serdata);
            Intent it = new Intent();
            it.setAction(NotificationClickReceiver.broadCastId);
            it.setPackage(context.getPackageName());// Android 8+ gives implicit broadcasts to no manifest receiver
            it.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",bundle);
            context.sendBroadcast(it);

            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("msg", JSONObject.parseObject(map.get("msg")));
            // For example, a msg value of {"id":1} is stored as {"msg":{"id":1}}, the same shape
            // the receiver emits.
            RNManagerModule.notificationData = JSON.toJSONString(object);
        }

        // Runs for every click, inform or not. CLEAR_TOP finishes activities stacked above an
        // existing MainActivity; NEW_TASK because the push SDK's context is not an activity.
        Intent launcher = new Intent(context, MainActivity.class);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//关键的一步，设置启动模式
        context.startActivity(launcher);

        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int i) {
        // Logs the int argument and returns false, without clearing anything here.
        Log.e("----nim",""+i);
        return false;
    }
}
