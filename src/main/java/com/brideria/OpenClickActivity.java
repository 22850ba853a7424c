/*
 * Handles a tap on a push notification that arrives through a phone vendor's channel. It reads the
 * JPush payload from the launching intent, reports the click to JPush, stores the nested "msg"
 * object in RNManagerModule.notificationData and broadcasts it to GaiaReceiver. onCreate does this
 * synchronously and then finishes, so the activity never shows a screen.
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

public class OpenClickActivity extends Activity {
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
            // This extra is read only when the URI gave nothing, so a payload in the URI wins over
            // the extra.
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try{
            JSONObject json=new JSONObject(data);

            // optString yields "" for a missing key, so the empty check also catches an absent
            // msg_id. Without an id, nothing is reported or broadcast.
            String msg_id=json.optString( KEY_MSGID);
            if (TextUtils.isEmpty(msg_id)) {
                return;
            }
            String paramType = json.optString(KEY_EXTRAS);
            // optInt gives 0 when rom_type is missing. The byte cast keeps only the low 8 bits, so
            // 300 would become 44.
            byte whichPushSDK=(byte)json.optInt(KEY_WHICH_PUSH_SDK);
            com.alibaba.fastjson.JSONObject load = new com.alibaba.fastjson.JSONObject();
            if(paramType != "" &&  paramType.length() > 0){
                // n_extras holds a JSON string whose "msg" field is itself JSON text, so it is
                // parsed twice. For n_extras {"msg":"{\"id\":1}"} the payload becomes
                // {"msg":{"id":1}}.
                com.alibaba.fastjson.JSONObject json_test = com.alibaba.fastjson.JSONObject.parseObject(paramType);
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
                // The explicit component limits delivery to that one receiver class. The extra
                // carries the same JSON that was stored above.
                intent.setComponent(new ComponentName("com.brideria.mobile", "com.brideria.mobile.jpush.GaiaReceiver"));
                sendBroadcast(intent);


            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
