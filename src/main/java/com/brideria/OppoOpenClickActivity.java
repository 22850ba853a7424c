/*
 * Does the same work as OpenClickActivity in its own activity. On a notification tap it takes the
 * JPush payload from the intent data URI or the "JMessageExtra" extra and reports the open with
 * msg_id and rom_type. It then saves the nested "msg" object to RNManagerModule.notificationData,
 * broadcasts it to GaiaReceiver and finishes at once without drawing anything.
 */
package com.brideria;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brideria.mobile.RNManagerModule;

import org.json.JSONObject;

public class OppoOpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";
    private String pushMsg="";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleOpenClick();
        // finish follows the synchronous handling, so the intent is fully read before the activity
        // closes.
        finish();
    }

    private void handleOpenClick() {
        String data=null;
         //获取华为平台附带的jpush信息
        if (getIntent().getData()!=null) {
            data = getIntent().getData().toString();
        }
        //获取fcm、oppo、vivo、魅族、小米平台附带的jpush信息

        if (TextUtils.isEmpty(data) && getIntent().getExtras()!=null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        // With neither source present, nothing is reported or broadcast.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try{
            JSONObject json=new JSONObject(data);
            String msg_id=json.optString( KEY_MSGID);
            if (TextUtils.isEmpty(msg_id)) {
                return;
            }
            String paramType = json.optString(KEY_EXTRAS);
            // A missing rom_type reads as 0, and larger values keep only their low byte.
            byte whichPushSDK=(byte)json.optInt(KEY_WHICH_PUSH_SDK);
            com.alibaba.fastjson.JSONObject load = new com.alibaba.fastjson.JSONObject();
            if(paramType != "" &&  paramType.length() > 0){
                com.alibaba.fastjson.JSONObject json_test = com.alibaba.fastjson.JSONObject.parseObject(paramType);
                // The "msg" value is JSON text inside the extras JSON, so a second parse turns it
                // into a nested object before it is stored and sent.
                String paramObj =json_test.getString("msg");
                load.put("msg",com.alibaba.fastjson.JSONObject.parseObject(paramObj));
                RNManagerModule.notificationData = load.toJSONString();
                //2、上报点击
                JPushInterface.reportNotificationOpened(this,msg_id,whichPushSDK);
                //3、广播给 GaiaReceiver
                pushMsg  = load.toJSONString();
                Intent intent = new Intent();
                intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
                Bundle bundle = new Bundle();
                bundle.putString(JPushInterface.EXTRA_EXTRA, pushMsg);
                intent.putExtras(bundle);
                // Targets GaiaReceiver by explicit package and class name, together with the
                // notification-opened action.
                intent.setComponent(new ComponentName("com.brideria.mobile", "com.brideria.mobile.jpush.GaiaReceiver"));
                sendBroadcast(intent);
            }
        }catch (Exception e){
            // An exception from either JSON library ends the handling here, and the activity still
            // finishes.
            e.printStackTrace();
        }
    }
}
