/*
 * Asks the server whether a beacon needs to be written for this phone and company, then finds,
 * reconfigures and reports that beacon. getInfo posts to getUuidinfo. When result and needUpdate
 * are both true, it stores id, major, minor, uuid, intensity and frequency and calls init, which
 * ranges with flag 0 under an 8 s timeout. mHandler then connects on START, reports through
 * saveUuidinfo on SUCCESS and stops ranging on STOP, with the stored fields carrying data between
 * these steps.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.brideria.mobile.http.GetRequest;
import com.brideria.mobile.http.PostRequest;

public class ScanUtil {

    private String id;

    private int major;

    private int minir;

    //电量
    private String electricity;

    private BeaconsUtil beaconsUtil;

    /**
     * CONNECT_SUCCESS, CONNECT_FAIL and FAIL from BeaconsUtil have no case in mHandler and fall to
     * default.
     */
    private final int UPDATE_LIST_VIEW = 1;
    private final int STOP = 2;
    private final int SUCCESS = 3;
    private final int FAIL = 4;
    private final int CONNECT_SUCCESS = 5;
    private final int CONNECT_FAIL = 6;
    private final int START = 7;
    private final int CALLBACK_SUCCESS = 0x58;

    /**
     * Filled from the START message with the address as scanned, then used for connectBeacon and
     * as macAddress in the upload.
     */
    private String macId;
    private String uuid;
    private String intensity;
    private String frequency;
    private String baseUrl;
    private final Context context;

    /**
     * JSON text that is sent to the server as a parsed value; empty or null text sends null.
     */
    private String blueToothList;

    private String phoneName;

    private String companyCode;

    private Thread t;

    private int THREAD_TIME = 8 * 1000;

    public ScanUtil(Context context, String blueToothList, String phoneName, String companyCode, String baseUrl) {
        this.context = context;
        this.blueToothList = blueToothList;
        this.phoneName = phoneName;
        this.companyCode = companyCode;
        this.baseUrl = baseUrl;

    }

    /**
     *  扫描Beacons设备
     */
    public void getInfo() {

        Object blueToothListData = null;
        if (!TextUtils.isEmpty(blueToothList)) {
            blueToothListData = JSONObject.parse(blueToothList);
        }

        JSONObject object = new JSONObject();
        object.put("phoneModel", phoneName);
        object.put("companyCode", companyCode);
        object.put("blueToothList", blueToothListData);

        PostRequest postRequest = new PostRequest(baseUrl + "getUuidinfo");
        postRequest.setBody(object.toJSONString());
        postRequest.setSuccessCallback(new Callback() {
            @Override
            public void invoke(Object... args) {
                // Only a response whose result and data.needUpdate are both true leads to ranging;
                // any other response ends the flow here.
                if (args[0] != null) {
                    JSONObject res = (JSONObject) JSONObject.parse(String.valueOf(args[0]));

                    if (res.getBoolean("result")) {
                    	JSONObject data = res.getJSONObject("data");
                    	if (data.getBoolean("needUpdate")) {
                            id = data.getString("id");
                            major = data.getIntValue("major");
                            minir = data.getIntValue("minor");
                            uuid = data.getString("uuid");
                            intensity = data.getString("intensity");
                            frequency = data.getString("frequency");

                    		init();
                    	}
                    }
                }
            }
        });
        postRequest.setInitialTimeoutMs(3 * 1000);
        postRequest.doPost("requestPostInfo");
    }

    /**
     * Ranging with flag 0 matches on major and minor only, so the constructor gets an empty uuid.
     * The server's uuid reaches BeaconsUtil later, through setInfo, just before connecting.
     */
    public void init() {

        //开启服务
        beaconsUtil = new BeaconsUtil(context, mHandler, major, minir, "", macId, 0);
        beaconsUtil.startRanging();

        runThread();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

				case SUCCESS :

					//上传到服务器
                    String url = "?id=" + id + "&major=" + major + "&minor=" + minir + "&companyCode=" + companyCode + "&electricity=" + electricity + "&intensity=" + intensity + "&frequency=" + frequency + "&macAddress=" + macId;
                    // The query is built by plain concatenation, e.g. id 7, major 10, minor 3
                    // gives ?id=7&major=10&minor=3&companyCode=..., followed by electricity,
                    // intensity, frequency and macAddress; the response is ignored.
                    GetRequest getRequest = new GetRequest(baseUrl +  "saveUuidinfo" + url);
                    getRequest.setSuccessCallback(new Callback() {
                        @Override
                        public void invoke(Object... args) {
                        }
                    });
                    getRequest.setInitialTimeoutMs(3 * 1000);
                    getRequest.doGet("requestSaveInfo");

                    // SUCCESS here comes from the configuration write, so ranging is stopped and
                    // the connection is closed once the upload has been queued.
                    beaconsUtil.stopRanging();
                    beaconsUtil.disconnect();

                    break;

				case STOP :

                    // Reached first right after the START from ranging, while the connection goes
                    // on, and again when the 8 s timeout fires.
                    beaconsUtil.stopRanging();

					break;

                case CALLBACK_SUCCESS :

                    break;

		        case START :

                    Bundle bundle = msg.getData();
					macId = bundle.getString("msg");
                    electricity = bundle.getString("electricity");
                    // A battery value of -1 is sent as the text null in the upload query.
                    if ("-1".equals(electricity)) {
                        electricity = "null";
                    }

                    // Hands over the server's uuid, intensity and frequency before connecting,
                    // because under flag 0 onConnectedSuccess builds the configuration from them.
                    beaconsUtil.setInfo(uuid, intensity, frequency).connectBeacon(macId);
					break;

				default:
					break;
			}
            super.handleMessage(msg);
		}
	};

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
