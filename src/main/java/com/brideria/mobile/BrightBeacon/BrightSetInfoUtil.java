/*
 * Finds a beacon by its current identity and writes new settings to it, then reports the outcome
 * to React Native. getInfo reads uuid, major, minor and a key from oldInfo, starts ranging through
 * BrightBeaconUtil and starts a ten-second timer thread. BrightBeaconUtil reports through
 * mHandler: START carries the matched ZalvaNia, which is connected and given newInfo, and SUCCESS
 * or FAIL emit the result to JavaScript and disconnect. The timer's STOP ends ranging and reports
 * failure if no beacon arrived before it.
 */
package com.brideria.mobile.BrightBeacon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalvania.sdk.ZalvaNia;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class BrightSetInfoUtil {
    private ReactContext context;
    private ReadableMap newInfo;
    private ReadableMap oldInfo;
    private ZalvaNia beacon;
    private BrightBeaconUtil brightBeaconUtil;
    private Thread thread;
    private int callbackNum;
    private int isSeekcyBeacon;
    private String macAddress;
    private String decryptKey;
    /**
     * These are the message codes mHandler switches on, so they must match the what values
     * BrightBeaconUtil sends.
     */
    private final int STOP=2;
    private final int SUCCESS=3;
    private final int FAIL=4;
    private final int START=7;
    /**
     * Milliseconds the timer thread sleeps before it posts STOP.
     */
    private int THREAD_TIME=10*1000;
    public BrightSetInfoUtil(ReactContext reactContext, ReadableMap oldInfo,ReadableMap newInfo){
        this.context=reactContext;
        this.oldInfo =oldInfo;
        this.newInfo=newInfo;
    }

    public void getInfo(){
        String uuid;
        String major ,minor ,uuid_temp ;
        // A missing major or minor falls back to "0", which parses to 0 at the BrightBeaconUtil
        // call, and a missing decryptKey falls back to a fixed default.
        if(oldInfo.hasKey("uuid"))
            uuid=oldInfo.getString("uuid");
        else
            uuid="0";
        if(oldInfo.hasKey("major"))
            major=oldInfo.getString("major");
        else
            major="0";
        if(oldInfo.hasKey("minor"))
            minor=oldInfo.getString("minor");
        else
            minor="0";
        if(oldInfo.hasKey("decryptKey"))
            decryptKey=oldInfo.getString("decryptKey");
        else
            decryptKey="DECRYPT_KEY_PLACEHOLDER";
        // An absent uuid selects mode 3 and any given uuid selects mode 4. The value is passed to
        // BrightBeaconUtil unchanged.
        if("0".equals(uuid)){
            isSeekcyBeacon=3;
        }else{
            isSeekcyBeacon=4;
        }
        // For example, "ab-cd" becomes "ABCD". A uuid with no dash after its first character is
        // only upper-cased.
        if(uuid.indexOf("-")>0){
            uuid_temp=uuid.replaceAll("-","");  //把uuid的-去掉，并转大写，扫出来的beacon就是大写
            uuid_temp=uuid_temp.toUpperCase();
        }else {
            uuid_temp=uuid.toUpperCase();
        }
        // Integer.parseInt throws NumberFormatException when major or minor is not a decimal
        // integer, and this happens before ranging starts.
        this.brightBeaconUtil =new BrightBeaconUtil(context,mHandler,Integer.parseInt(major),Integer.parseInt(minor),uuid_temp,"",isSeekcyBeacon,decryptKey);
        brightBeaconUtil.startRanging();
        // The timer starts right after ranging, so STOP fires ten seconds after getInfo whether or
        // not a beacon was found.
        runThread();
        Log.e("-------beacon","start");
    }

    /**
     * putBoolean takes a primitive, so a null flag would throw when it is unboxed.
     */
    public void sendInfo(JSONObject result,Boolean flag){
        //flag为设置结果，true表示成功，false表示失败
        WritableMap event= Arguments.createMap();
        event.putBoolean("flag",flag);
        if(result != null){  //当设置的结果为 success的时候，返回的result参数才有值，
            event.putString("data",result.toJSONString());
        }else{
            event.putString("data",null);
        }
        this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("beaconsChangeSettingNotification", event);
    }


    /**
     * The no-argument constructor runs while the object is built, so messages are handled on the
     * Looper of the thread that created BrightSetInfoUtil. That thread must have a Looper.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case START:
                    // The beacon is stored so that STOP can tell whether one was found in time.
                    beacon=(ZalvaNia) msg.obj;
                    brightBeaconUtil.setInfo(newInfo).connect(null,beacon);
                    break;
                case SUCCESS:
                    Bundle bundle=msg.getData();
                    // BRTBeaconsInfo turns the reply Bundle into JSON before it is emitted.
                    JSONObject result=BRTBeaconsInfo.ZalvaNiaConfigToJSONOBJ(bundle);
                    sendInfo(result,true);
                    brightBeaconUtil.disconnect();
                    break;
                case FAIL:
                    sendInfo(null,false);
                    brightBeaconUtil.disconnect();
                    break;
                case STOP:
                    // When a beacon was found, STOP only ends ranging, and the outcome comes
                    // instead from SUCCESS or FAIL.
                    brightBeaconUtil.stopRanging();
                    if (beacon == null) {//未找到beacon
                        sendInfo(null,false);
                    }
                    break;
                // Any other message code only disconnects.
                default:
                    brightBeaconUtil.disconnect();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void runThread(){
        // A Thread can be started only once, so a new one is made unless the current one was never
        // started. Starting a used thread throws IllegalThreadStateException.
        if(thread==null || thread.getState() != Thread.State.NEW){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the sleep is interrupted, STOP is still posted, only earlier.
                    try {
                        Thread.sleep(THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg=new Message();
                    msg.what=STOP;
                    mHandler.sendMessage(msg);
                }
            });
        }
        thread.start();
    }
}
