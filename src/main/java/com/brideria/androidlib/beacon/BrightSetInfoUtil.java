/*
 * Writes new settings to one beacon and reports the result through the listener. getInfo reads the
 * target's identifiers from oldInfo, starts ranging through BrightBeaconUtil with mHandler as its
 * message sink, and starts a timer that posts STOP after THREAD_TIME milliseconds. A START message
 * stores the found beacon and connects with newInfo. SUCCESS and FAIL each report and disconnect.
 * STOP stops ranging and reports failure only when no beacon was found. getInfo must run before
 * any message arrives, because the handler dereferences brightBeaconUtil.
 */
package com.brideria.androidlib.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * beacon写入功能
 */
public class BrightSetInfoUtil {

    /**
     * Values of msg.what that mHandler handles; STOP comes from the timeout thread, and any other
     * value just disconnects.
     */
    private final int STOP = 2;
    private final int SUCCESS = 3;
    private final int FAIL = 4;
    private final int START = 7;
    private Context context;
    private JSONObject oldInfo;
    private JSONObject newInfo;
    private String macAddress;
    private Thread timeoutThread;
    /**
     * Timeout in milliseconds: 10000 means STOP is posted 10 seconds after getInfo.
     */
    private int THREAD_TIME = 10000;
    /**
     * Set on START; a later STOP checks it to decide whether a failure still has to be reported.
     */
    private ZalvaNia beacon;
    private BrightBeaconUtil brightBeaconUtil;
    private String decryptKey;
    private ZalvaNiaResultListener mResultlistener;
    private int callbackNum;
    private int isSeekcyBeacon;

    public BrightSetInfoUtil(Context context, JSONObject oldInfo, JSONObject newInfo, ZalvaNiaResultListener mResultlistener) {
        this.context = context;
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
        this.mResultlistener = mResultlistener;

    }

    /**
     * A missing uuid, major or minor defaults to "0"; major and minor go through Integer.parseInt,
     * so a non-numeric value throws NumberFormatException rather than JSONException.
     */
    public void getInfo() throws JSONException {
        Log.e("BRTBeaconsSDK", "开始设置");
        String uuid;
        if (oldInfo.has("uuid")) {
            uuid = oldInfo.getString("uuid");
        } else {
            uuid = "0";
        }
        String major;
        if (oldInfo.has("major")) {
            major = oldInfo.getString("major");
        } else {
            major = "0";
        }
        String minor;
        if (oldInfo.has("minor")) {
            minor = oldInfo.getString("minor");
        } else {
            minor = "0";
        }

        if (oldInfo.has("decryptKey")) {
            decryptKey = oldInfo.getString("decryptKey");
        } else {
            decryptKey = BRTBeaconsInfo.brtstr;
        }

        int callbackNum;
        // An unset uuid, still "0" here, gives 3; any given uuid gives 4.
        if ("0".equals(uuid)) {
            callbackNum = 3;
        } else {
            callbackNum = 4;
        }

        // Dashes are stripped and the result is uppercased, so "ab-cd" becomes "ABCD".
        if (uuid.indexOf("-") > 0) {
            uuid = uuid.replaceAll("-", "");
        }
        brightBeaconUtil = new BrightBeaconUtil(context, mHandler, Integer.parseInt(major), Integer.parseInt(minor), uuid.toUpperCase(), "", callbackNum, decryptKey);
        brightBeaconUtil.startRanging();
        // The timer is never cancelled: its STOP always arrives, and once START has set beacon it
        // only stops ranging.
        runThread();
        Log.e("-------beacon", "start");
    }

    /**
     * 写入完成后监听回调处理
     */
    Handler mHandler = new Handler() {

        // A Handler built without a Looper argument uses the constructing thread's Looper, so this
        // class must be created on a Looper thread, and these cases run there, not on the timer
        // thread.
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SUCCESS:
                    Log.e("GaiaBeacons", "写入成功");
                    JSONObject newObj = null;
                    try {
                        // If conversion throws, newObj stays null and success is still reported,
                        // with a null message.
                        newObj = BRTBeaconsInfo.ZalvaNiaConfigToJSONOBJ(msg.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendInfo(newObj, true);
                    brightBeaconUtil.disconnect();
                    break;
                case FAIL:
                    Log.e("GaiaBeacons", "失败，断开连接");
                    sendInfo(null, false);
                    brightBeaconUtil.disconnect();
                    break;
                case STOP:
                    Log.e("GaiaBeacons", "扫描停止");
                    // Ranging stops on every timeout; a non-null beacon means the connect path
                    // will do the reporting instead.
                    brightBeaconUtil.stopRanging();
                    if (beacon == null) {
                        sendInfo(null, false);
                    }
                    break;
                case START:
                    Log.e("GaiaBeacons", "扫描成功，开始连接");
                    beacon = (ZalvaNia) msg.obj;
                    brightBeaconUtil.setInfo(newInfo).connect(null, beacon);
                    break;
                default:
                    Log.e("GaiaBeacons", "断开连接");
                    brightBeaconUtil.disconnect();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * The listener is called in every case; a null object (the FAIL path) gives a null message.
     */
    public void sendInfo(JSONObject jsonObject, Boolean success) {
        if (jsonObject != null) {
            mResultlistener.onSetResult(success, jsonObject.toString());
            Log.e("GaiaBeacons", "sendInfo == " + jsonObject.toString());
        } else {
            mResultlistener.onSetResult(success, null);
            Log.e("GaiaBeacons", "sendInfo == " + "null");
        }

    }

    /**
     * 启动超时线程处理
     */
    private void runThread() {
        // A started Thread cannot be started again, so each later getInfo builds a new one.
        if (timeoutThread == null || timeoutThread.getState() != Thread.State.NEW) {
            timeoutThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An interrupt ends the wait early, but STOP is still posted.
                        Thread.sleep(THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // sendMessage queues STOP on mHandler's Looper, so handleMessage runs on that
                    // thread rather than this one.
                    Message message = new Message();
                    message.what = STOP;
                    mHandler.sendMessage(message);
                }
            });
        }
        timeoutThread.start();
    }

}
