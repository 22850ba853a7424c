/*
 * Looks for one beacon by hyphen-free UUID, major and minor for a React Native caller and reports
 * the outcome as a beaconsDidMatchedDeviceInfo event. getInfo starts BeaconsUtil with flag 2 and a
 * 10 s timeout thread, and both post to mHandler. A START becomes an event with flag true and the
 * beacon's JSON, and a STOP becomes one with flag false. callbackNum lets at most one successful
 * event through per instance.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ScanInfoUtil {

    private String uuid;
    private int major;
    private int minor;
    private ReactContext context;
    //回传js次数
    private int callbackNum;

    private BeaconsUtil beaconsUtil;

    private final int STOP = 2;
    private final int SUCCESS = 3;
    private final int START = 7;

    private Thread t;

    private int THREAD_TIME = 10 * 1000;

    public ScanInfoUtil(ReactContext context, String uuid, int major, int minor) {
        this.context = context;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     *  获取Beacons信息
     */
    public void getInfo() {

        beaconsUtil = new BeaconsUtil(context, mHandler, major, minor, uuid, "", 2);
        beaconsUtil.startRanging();

        runThread();
    }

    //将获取beacons信息传回js
    private WritableMap getBeaconInfo(JSONObject data) {

        WritableMap result = null;

        // Trace: START emits {flag:true, data} and sets callbackNum to 1, after which the STOP
        // sent right behind it and the timeout STOP both get null and emit nothing. With no match,
        // only the timeout STOP arrives; it emits flag false without counting, so another STOP
        // would emit again.
        if (callbackNum < 1) {
            result = Arguments.createMap();
        	
        	if (data != null) {
        		result.putBoolean("flag", true);
        		result.putString("data", data.toJSONString());
        		callbackNum++;
        	} else if (data == null) {
        		result.putBoolean("flag", false);
        	}
        }

        return result;
    }

    public void sendInfo(WritableMap response) {
        if (response != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("beaconsDidMatchedDeviceInfo", response);
        }
    }

    /**
     * Built without a looper argument, so it binds to the looper of the thread that creates this
     * object, and messages from the timeout thread are handled there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
				case STOP :
					sendInfo(getBeaconInfo(null));
					beaconsUtil.stopRanging();
					break;

				case START :

					Bundle bundle = msg.getData();
					JSONObject jsonObj = JSONObject.parseObject(bundle.getString("data"));
					// The serialized beacon's deviceAddress is copied under macAddress for the JS
					// side.
					jsonObj.put("macAddress", jsonObj.get("deviceAddress"));
					jsonObj.put("isSeekcyBeacon", bundle.getInt("isSeekcyBeacon"));
                    jsonObj.put("isLocked", bundle.getInt("isLocked"));
                    jsonObj.put("txPower", bundle.getInt("txPower"));
					sendInfo(getBeaconInfo(jsonObj));
                    beaconsUtil.stopRanging();

					break;

				default:
					break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The one-shot timeout. A Thread can be started only once, so a second getInfo on the same
     * instance builds a new one.
     */
    private void runThread() {
        if (t == null || t.getState() != Thread.State.NEW) {
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt also falls through here and posts STOP early.
                        Thread.sleep(THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = STOP;
                    mHandler.sendMessage(message);
                }
            });
        }
        t.start();
    }
}
