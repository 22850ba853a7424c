/*
 * Puts a time limit of THREAD_TIME milliseconds on a beacon lookup. getInfo starts ranging through
 * BrightBeaconUtil together with a timer thread that posts STOP, and mHandler turns START, FAIL
 * and STOP into reports. callbackNum is the state shared by getBeaconInfo and the STOP case: once
 * a match has been reported, the timeout sends nothing more.
 */
package com.brideria.mobile.BrightBeacon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.brideria.androidlib.beacon.ZalvaNiaResultListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Runs one ranging pass with flag 2 and reports the first matching beacon to the listener, or
 * without one emits it to JavaScript as "beaconsDidMatchedDeviceInfo".
 */
public class BrightScanInfoUtil {

    private final int STOP=2;
    private final int FAIL=4;
    private final int SUCCESS=3;
    private final int START=7;
    /**
     * 10000 ms, so a search with no match is reported as a failure after 10 seconds.
     */
    private int THREAD_TIME=10000;

    private Context context;
    private ZalvaNiaResultListener listener;
    private String uuid;
    private int major;
    private int minor;
    private Thread t;
    private int callbackNum;   //回调次数标志（0/1）//0：表示还未回调过 1： 表示已回调过
    private BrightBeaconUtil brightBeaconUtil;


    public BrightScanInfoUtil(Context context, String uuid, int major, int minor, ZalvaNiaResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.uuid=uuid;
        this.major=major;
        this.minor=minor;
    }
    /**
     * Each call builds a new BrightBeaconUtil with flag 2 and an empty macId, replacing the
     * previous one, and starts a fresh timer.
     */
    public void getInfo() {
        brightBeaconUtil=new BrightBeaconUtil(context, mHandler,major,minor,uuid,"",2);
        brightBeaconUtil.startRanging();
        runThread();
    }

    /**
     * Returns null once a result has been reported (callbackNum is not 0). Otherwise it builds
     * flag true with the JSON text for a beacon, or flag false with null data. Only the success
     * case increments callbackNum, so a first START followed by the timeout gives a single true
     * report.
     */
    private WritableMap getBeaconInfo(JSONObject bea) {
        WritableMap writableMap=null;
        if (callbackNum==0){
            writableMap=Arguments.createMap();
            if (bea!=null) {
                writableMap.putBoolean("flag",true);
                writableMap.putString("data", bea.toJSONString());
                callbackNum++;
            }
            else if (bea==null){
                writableMap.putBoolean("flag",false);

                writableMap.putString("data", null);
            }
        }
        return writableMap;
    }

    /**
     * 发送信息
     */
    public void sendInfo(WritableMap map) {
        // A listener takes precedence over the JavaScript event. A null map reaches it as
        // onScanResult(false, null). Without a listener, context must be a ReactContext or the
        // cast throws.
        if (listener != null) {
            listener.onScanResult(map != null && map.getBoolean("flag"), map != null ? map.getString("data") : null);
            return;
        }
        ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("beaconsDidMatchedDeviceInfo", map);
    }

    /**
     * 开子线程，10s停止扫描
     */
    private void runThread(){
        // A started Thread cannot be started again, so each later getInfo builds a new one.
        if (t==null || t.getState() != Thread.State.NEW){
            t=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg1 = new Message();
                    msg1.what = STOP;
                    mHandler.sendMessage(msg1);
                }
            });
        }
        t.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one. The timer thread's STOP is then handled there.
     */
    Handler mHandler = new Handler() {//app使用Handler与ui线程进行通信
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    // Under flag 2, BrightBeaconUtil fills the data with ZalvaNiaToBundle, which
                    // is the shape ZalvaNiaSCanToJSONOBJ reads.
                    JSONObject json= BRTBeaconsInfo.ZalvaNiaSCanToJSONOBJ(msg.getData());
                    sendInfo(getBeaconInfo(json));
                    brightBeaconUtil.stopRanging();
                    break;
                case FAIL:

                    // FAIL reports failure regardless of callbackNum and does not stop ranging;
                    // the timer's STOP still arrives later.
                    sendInfo(null);
                    break;
                case STOP:
                  // No match within THREAD_TIME is reported as a failure.
                  if (callbackNum == 0) {
                      sendInfo(getBeaconInfo(null));
                  }
                  brightBeaconUtil.stopRanging();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
