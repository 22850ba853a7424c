/*
 * Finds one beacon by the uuid, major and minor in oldInfo, connects to it to write newInfo, and
 * reports the result to JavaScript as a device event. getInfo starts ranging through a BeaconsUtil
 * built with mHandler and starts a 10 s timer thread; every later step runs as a handler message.
 * START stores the found beacon and asks BeaconsUtil to connect, SUCCESS or FAIL emits the result
 * and disconnects, and the timer's STOP ends ranging. The beacon, macAddress, isSeekcyBeacon and
 * decryptKey fields carry state from those messages into sendInfo.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.skybeacon.sdk.locate.SKYBeacon;

public class SetInfoUtil {
    private SKYBeacon beacon;
    private ReactContext context;
    private int isSeekcyBeacon;
    private String decryptKey,macAddress;
    private ReadableMap oldInfo,newInfo;
    private BeaconsUtil beaconsUtil;
    private int callbackNum;

    public SetInfoUtil(ReactContext context,ReadableMap oldInfo, ReadableMap newInfo) {
        this.context=context;
        this.oldInfo=oldInfo;
        this.newInfo=newInfo;
    }

    public void getInfo(){
        String  uuid,major,minor;
        // A missing uuid, major or minor defaults to "0"; major and minor then go through
        // Integer.parseInt, so a non-numeric string throws NumberFormatException before ranging
        // starts.
        if(oldInfo.hasKey("uuid")){//存在key值
            uuid=oldInfo.getString("uuid");
        }else{
            uuid="0";
        }
        if(oldInfo.hasKey("major")){//存在key值
            major=oldInfo.getString("major");
        }else{
            major="0";
        }
        if(oldInfo.hasKey("minor")){//存在key值
            minor=oldInfo.getString("minor");
        }else{
            minor="0";
        }
        if(oldInfo.hasKey("decryptKey")){//存在key值
            decryptKey=oldInfo.getString("decryptKey");
        }else{
            decryptKey="";
        }
        int iBeaconSeekcyNoPacketType = 4;
        // Packet type is 4 when a uuid was given and 3 when uuid is "0", which includes the
        // missing-key default.
        if("0".equals(uuid)){
            iBeaconSeekcyNoPacketType = 3;
        }

        String uuidArr=uuid;
        // Dashes are stripped only when the first one is past index 0, so "ab-cd" becomes "ABCD"
        // after toUpperCase.
        if(uuid.indexOf("-")>0){
            uuidArr=uuid.replaceAll("-","");
        }
        beaconsUtil = new BeaconsUtil(context,mHandler, Integer.parseInt(major), Integer.parseInt(minor), uuidArr.toUpperCase(), "", iBeaconSeekcyNoPacketType);
        beaconsUtil.startRanging();
        runThread();
        Log.e("-------beacon","start");
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    beacon=(SKYBeacon) msg.obj;
                    isSeekcyBeacon=msg.arg1;
                    macAddress=beacon.getDeviceAddress();
                    beaconsUtil.setInfo(newInfo).connectBeacon(macAddress);
                    break;
                // The timer posts STOP even after a beacon was found; in that case it only stops
                // ranging and leaves the report to SUCCESS or FAIL.
                case STOP:
                    beaconsUtil.stopRanging();
                    if (beacon == null) {//未找到beacon
                        sendInfo(false);
                    }
                    break;
                case SUCCESS:
                    sendInfo(true);
                    beaconsUtil.disconnect();
                    break;
                case FAIL:
                    sendInfo(false);
                    beaconsUtil.disconnect();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private final int STOP=2;
    private final int SUCCESS=3;
    private final int FAIL=4;
    private final int START=7;
    private int THREAD_TIME=10000;
    private Thread thread;
    /**
     * The thread is reused only while still unstarted; otherwise a new one is made, because
     * starting a finished Thread again throws IllegalThreadStateException.
     */
    private void runThread(){
        if(null==thread || thread.getState() != Thread.State.NEW){
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = STOP;
                    mHandler.sendMessage(msg);
                }
            });
        }
        thread.start();
    }
    public void sendInfo(boolean flag){
        WritableMap params = Arguments.createMap();
        params.putBoolean("flag", flag);
        // On success, data is the JSON of the config built from newInfo, the connected beacon and
        // decryptKey; on failure it is null.
        params.putString("data", flag ? BeaconsInfo.SKYBeaconConfigToObject(BeaconsInfo.getSKYBeaconConfigfromReadableMap(newInfo,beacon,decryptKey),macAddress,isSeekcyBeacon).toJSONString() : null);
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("beaconsChangeSettingNotification", params);
    }

}
