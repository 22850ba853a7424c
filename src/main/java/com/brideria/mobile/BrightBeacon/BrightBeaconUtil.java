/*
 * Runs a beacon SDK scan and a read-then-write configuration cycle over BLE, and reports each
 * outcome to the caller's Handler as a Message whose what is START, STOP, SUCCESS or FAIL.
 * Scanning goes through the ZalvaNiaManager instance: scanListener picks the first beacon in an
 * update that matches major, minor and, depending on flag, the uuid, then posts START and STOP.
 * Connecting runs connect, then readBeacon on connected state 1, then onBeaconRead builds a config
 * from newInfo and writes it, and finally onBeaconWrite posts SUCCESS and calls destroy. With the
 * default listener, setInfo must be called before connect, because onBeaconRead reads newInfo.
 */
package com.brideria.mobile.BrightBeacon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaConfig;
import com.zalvania.sdk.ZalvaNiaConnectionV2;
import com.zalvania.sdk.ZalvaNiaManager;
import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.callback.ZalvaNiaConnectionListener;
import com.zalvania.sdk.callback.ZalvaNiaManagerListener;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

public class BrightBeaconUtil {


    private ZalvaNiaManager beaconManager;
    private ZalvaNia beacon;
    private String uuid;
    private ZalvaNiaConnectionV2 conn;

    private ReadableMap newInfo;
    private Context context;
    private int major;
    private int minir;
    private String macId;
    private String Appkey;
    private Handler handler;
    /**
     * Chooses the match rule in scanListener. 2 checks uuid and posts a Bundle, 3 skips uuid and
     * posts the beacon, and 4 checks uuid and posts the beacon. Any other value never posts
     * anything.
     */
    private int flag;
    private int actionType;
    /**
     * Set in onBeaconRead and read in onBeaconWrite, so the SUCCESS Bundle describes what was
     * written.
     */
    private ZalvaNiaConfig zalvaNiaConfig;
    /**
     * These what codes must equal the cases of the receiving Handler, which uses the same numbers.
     */
    private final int STOP = 2;
    private final int START = 7;
    private final int SUCCESS = 3;
    private final int FAIL = 4;

    public BrightBeaconUtil(Context context, Handler handler, int major, int minir,String uuid, String macId, int flag) {
        this.context = context;
        this.uuid=uuid;
        this.handler=handler;
        this.major=major;
        this.minir=minir;
        this.macId=macId;
        this.flag =flag;
    }

    /**
     * Same as the other constructor, plus an app key that startRanging registers with the manager.
     */
    public BrightBeaconUtil(Context context, Handler handler,int major,int minir, String uuid, String macId, int flag, String Appkey) {
        this.context = context;
        this.uuid=uuid;
        this.handler=handler;
        this.major=major;
        this.minir=minir;
        this.macId=macId;
        this.flag =flag;
        this. Appkey=Appkey;
    }
    /**
     * Returns this so a call can be chained onto construction.
     */
    public BrightBeaconUtil setInfo(ReadableMap map){
        this.newInfo=map;
        return  this;
    }
    /**
     * 开启搜索
     */
    public void startRanging() {
        beacon = new ZalvaNia();
        beaconManager = ZalvaNiaManager.getInstance(context);
        // Registration is skipped when Appkey is null or empty; the first constructor always
        // leaves it null.
        if (Appkey!=null&&Appkey.length()>0){
            beaconManager.registerApp(Appkey);
        }
        beaconManager.setZalvaNiaManagerListener(scanListener);
        beaconManager.startRanging();
    }
    /**
     * 停止搜索
     */
    public void stopRanging() {
        // If beaconManager is null, because startRanging never ran or destroy has cleared it, the
        // resulting NullPointerException is caught and printed instead of thrown.
        try {
            beaconManager.stopRanging();
            beaconManager.setZalvaNiaManagerListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 连接设备
     */
    public void connect(ZalvaNiaConnectionListener listener, ZalvaNia beacon) {
        // Dropping any earlier connection first keeps at most one ZalvaNiaConnectionV2 open per
        // instance.
        disconnect();
        // A null listener selects the built-in read, write and report flow from createListener.
        if (listener == null) listener = createListener();
        this.beacon = beacon;
        conn = new ZalvaNiaConnectionV2(context, null, beacon, listener);
        conn.connect();
    }
    /**
     * 断开设备
     */
    public void disconnect() {

        if (conn != null) {
            conn.disconnect();
            conn = null;
        }

    }

    private ZalvaNiaConnectionListener createListener() {
        return new ZalvaNiaConnectionListener() {
            @Override
            public void onConnectedState(int i, int i1) {
                if (i == 1) {//连接上ibeacon后读取beacon信息
                    conn.readBeacon();
                } else {//连接失败
                    // Any state other than 1 is reported as FAIL, and the connection is then
                    // released.
                    Message msg1 = Message.obtain();
                    msg1.what = FAIL;
                    handler.sendMessage(msg1);
                    disconnect();
                }
            }

            @Override
            public void onError(BRTThrowable brtThrowable) {
                // Reports FAIL but leaves the connection open; only the state callback or destroy
                // closes it.
                Message msg1 = Message.obtain();
                msg1.what = FAIL;
                handler.sendMessage(msg1);

            }

            @Override
            public void onBeaconWrite(ZalvaNia beacon, int i) {
                Message msg1 = Message.obtain();
                msg1.what = SUCCESS;
                // Combines the config that onBeaconRead stored with the beacon passed to this
                // callback.
                msg1.setData(BRTBeaconsInfo.ZalvaNiaConfigToBundle(zalvaNiaConfig,beacon));
                handler.sendMessage(msg1);
                // Called after the message is sent, so the Handler still receives SUCCESS even
                // though the connection and fields are cleared here.
                destroy();
                Log.e("----beaconwrite","配置参数写入成功");

            }

            @Override
            public void onBeaconRead(ZalvaNia beacon) {

                // If newInfo holds non-numeric text, parsing throws here and writeBeacon is never
                // reached.
                ZalvaNiaConfig zalvaNiaConfig=BRTBeaconsInfo.getZalvaNiaConfigfromReadableMap(newInfo,beacon);
                // The local variable shadows the field, so this assignment is what lets
                // onBeaconWrite see the config.
                BrightBeaconUtil.this.zalvaNiaConfig=zalvaNiaConfig;
                conn.writeBeacon(zalvaNiaConfig);
            }
            @Override
            public void onCharacteristicChanged(String s, int i, byte[] bytes) {
            }
            @Override
            public void onCharacteristicWrite(String s, int i, byte[] bytes) {

            }
            @Override
            public void onCharacteristicRead(String s, int i, byte[] bytes) {

            }
        };
    }
    /**
     * Closes the connection and drops the beacon, manager and connection references. A later
     * stopRanging then hits the null-manager path that stopRanging catches.
     */
    public void destroy(){
        disconnect();
        if (beacon!=null)
            beacon=null;
        if (beaconManager!=null)
            beaconManager=null;
        if (conn!=null)
            conn=null;
    }

    private ZalvaNiaManagerListener scanListener = new ZalvaNiaManagerListener() {
        @Override
        public void onNewBeacon(ZalvaNia beacon) {
        }

        @Override
        public void onUpdateBeacon(ArrayList<ZalvaNia> arrayList) {
            // Each return ends only this update. The listener stays registered until stopRanging,
            // so later updates can match and post again.
            for (int i = 0; i < arrayList.size(); i++) {
                if (flag == 2) {
                    if (arrayList.get(i).isBrightBeacon()) {
                        // The argument is lowercased and the device uuid has its dashes removed
                        // before comparing, so an argument "AB12" matches a device uuid "ab-12".
                        if (uuid.toLowerCase().equals(arrayList.get(i).getUuid().replaceAll("-", ""))) {
                            if (arrayList.get(i).getMajor() == major && arrayList.get(i).getMinor() == minir) {
                                Message msg = new Message();
                                msg.what = START;
                                // Flag 2 sends a string Bundle from ZalvaNiaToBundle, while flags
                                // 3 and 4 put the ZalvaNia itself in obj.
                                msg.setData(BRTBeaconsInfo.ZalvaNiaToBundle(arrayList.get(i)));
                                handler.sendMessage(msg);
                                Message msg1 = new Message();
                                msg1.what = STOP;
                                handler.sendMessage(msg1);
                                return;
                            }
                        }
                    }
                } else if (flag == 3) {
                    if (arrayList.get(i).isBrightBeacon()) {
                        if (arrayList.get(i).getMajor() == major && arrayList.get(i).getMinor() == minir) {
                            Message msg = new Message();
                            msg.what = START;
                            msg.obj = arrayList.get(i);
                            // This branch is reached only when isBrightBeacon() is true, so arg1
                            // is always 1 here.
                            msg.arg1=getIntIsZalvaNia( arrayList.get(i).isBrightBeacon());
                            handler.sendMessage(msg);
                            Message msg1 = new Message();
                            msg1.what = STOP;
                            handler.sendMessage(msg1);
                            return;
                        }
                    }
                }  else if (flag == 4) {
                    if (arrayList.get(i).isBrightBeacon()) {
                        if (uuid.toLowerCase().equals(arrayList.get(i).getUuid().replaceAll("-", ""))) {
                            if (arrayList.get(i).getMajor() == major && arrayList.get(i).getMinor() == minir) {
                                Message msg = new Message();
                                msg.what = START;
                                msg.obj = arrayList.get(i);
                                handler.sendMessage(msg);
                                Message msg1 = new Message();
                                msg1.what = STOP;
                                handler.sendMessage(msg1);
                                return;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onGoneBeacon(ZalvaNia beacon) {

        }

        @Override
        public void onError(BRTThrowable brtThrowable) {
            Message msg1 = Message.obtain();
            msg1.what = FAIL;
            handler.sendMessage(msg1);
        }
    };
    /**
     * Maps true to 1 and false to 0 for use as a Message arg.
     */
    private int getIntIsZalvaNia( boolean isBrightBeacon){
        if (isBrightBeacon){
            return 1;
        }else
            return 0;
    }
}
