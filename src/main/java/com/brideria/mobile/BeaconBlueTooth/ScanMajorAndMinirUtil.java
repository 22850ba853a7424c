/*
 * Finds the major and minor of the beacon whose MAC address equals macId and returns them once
 * through a React Native callback. getMajorAndMinir starts BeaconsUtil with flag 1 and a 20 s
 * timeout thread. mHandler turns SUCCESS into a success result and STOP into an error result, and
 * stops ranging in both cases.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

public class ScanMajorAndMinirUtil {

    private Context context;
    private String macId;
    //回传
    private Callback callback;
    //js回调次数
    private int callbackNum;

    private BeaconsUtil beaconsUtil;

    private final int STOP = 2;
    private final int SUCCESS = 3;

    private Thread t;

    private int THREAD_TIME = 20 * 1000;

    public ScanMajorAndMinirUtil(Context context, String macId, Callback callback, int callbackNum) {
        this.context = context;
        this.macId = macId;
        this.callback = callback;
        this.callbackNum = callbackNum;
    }

    /**
     *  获取Major和Minir
     */
    public void getMajorAndMinir() {

        // macId must be the bare hex form without colons, because BeaconsUtil strips colons only
        // from the scanned address.
        beaconsUtil = new BeaconsUtil(context, mHandler, 0, 0, "", macId, 1);
        beaconsUtil.startRanging();

        runThread();
    }

    //传回数据
    public void getLocationInfo(String result, String major, String minir) {
        // Example: a match posts SUCCESS then STOP. SUCCESS invokes {result:success, data:{major,
        // minor, macAddress}} and raises the count to 1, so the following STOP and the 20 s
        // timeout make no second call. Without a match, the timeout gives result error with empty
        // major and minor.
        if (callbackNum < 1) {
            WritableMap data = Arguments.createMap();
            WritableMap beacons = Arguments.createMap();
            beacons.putString("major", major);
            beacons.putString("minor", minir);
            beacons.putString("macAddress", macId);
            data.putString("result", result);
            data.putMap("data", beacons);
            callback.invoke(data);
            callbackNum++;
        }
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
				case STOP :

					getLocationInfo("error", "", "");
					beaconsUtil.stopRanging();
					break;

				case SUCCESS :

					Bundle bundle = msg.getData();
					String major = bundle.getString("major");
					String minir = bundle.getString("minir");
					getLocationInfo("success", major, minir);
					beaconsUtil.stopRanging();
					break;

				default:
					break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A Thread can be started only once, so a second getMajorAndMinir builds a new one.
     */
    private void runThread() {
        if (t == null || t.getState() != Thread.State.NEW) {
            t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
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
