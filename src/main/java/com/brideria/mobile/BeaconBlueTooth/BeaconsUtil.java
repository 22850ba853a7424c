/*
 * Finds a nearby beacon with the SKYBeacon SDK, then optionally connects to it and writes a new
 * configuration, reporting each step as a numbered Message to the handler passed in. startRanging
 * registers a listener whose match rule depends on flag, and posts a result followed by STOP.
 * connectBeacon opens a connection, and on success flags 0, 3 and 4 pass a configuration to the
 * private setInfo. Any setter that configuration needs must run before connectBeacon. stopRanging
 * and disconnect end the scan and the connection and swallow failures.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.skybeacon.sdk.ConfigCallback;
import com.skybeacon.sdk.ConnectionStateCallback;
import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;
import com.skybeacon.sdk.config.SKYBeaconCommunication;
import com.skybeacon.sdk.config.SKYBeaconConfig;
import com.skybeacon.sdk.config.SKYBeaconConfigException;
import com.skybeacon.sdk.config.SKYBeaconPower;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYBeaconManager;
import com.skybeacon.sdk.locate.SKYBeaconMultiIDs;
import com.skybeacon.sdk.locate.SKYRegion;

import java.util.List;

public class BeaconsUtil {

    private final Context ctx;
    private Handler mHandler;

    /**
     * Message codes posted to mHandler. The handlers in ScanUtil, ScanInfoUtil and
     * ScanMajorAndMinirUtil switch on the same numbers (STOP 2, SUCCESS 3, START 7), so changing a
     * value here means changing it in those handlers too.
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
     * Created anew by each connectBeacon and set to null by either config callback, so it only
     * refers to a live connection between those two points.
     */
    private SKYBeaconCommunication skyBeaconCommunication;

    private int major;
    private int minir;
    private String uuid;
    private String intensity;
    private String frequency;
    private final String macId;
    /**
     * Selects the match rule in onRangedBeacons and whether a connection writes a configuration.
     * Besides the documented 0 to 2, flags 3 and 4 match like 0 and 2 but also require
     * isSeekcyBeacon()==1, and they hand over the beacon object itself.
     */
    private int flag = 0;

    // 新上传密文对应密码
    private String decryptKey;

    // 新修改配置信息
    private ReadableMap newInfo;

    /**
     *  根据major,minor获取beacons实例
     * @param ctx
     * @param mHandler
     * @param major
     * @param minir
     * @param flag 0 - 根据major,minir获取beacons实例  1 - 根据macId获取beacons实例 2 获取 beacons实例
     */
    public BeaconsUtil(Context ctx, Handler mHandler, int major, int minir, String uuid, String macId, int flag) {
        this.ctx = ctx;
        this.mHandler = mHandler;
        this.major = major;
        this.minir = minir;
        this.macId = macId;
        this.flag = flag;
        // uuid is used for matching by flags 2 and 4, and by flag 0 when building the
        // configuration; setInfo(String, String, String) replaces it.
        this.uuid = uuid;
    }

    /**
     * Needed before connectBeacon under flags 3 and 4, where it is passed together with newInfo to
     * build the configuration.
     */
    public BeaconsUtil setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    /**
     * Must run before connectBeacon under flag 0, because onConnectedSuccess reads these three
     * fields to build the configuration; returns this so the connect can be chained.
     */
    public BeaconsUtil setInfo(String uuid, String intensity, String frequency) {
        this.uuid = uuid;
        this.intensity = intensity;
        this.frequency = frequency;
        return this;
    }

    /**
     * Supplies the map that flags 3 and 4 turn into a configuration once a connection succeeds.
     */
    public BeaconsUtil setInfo(ReadableMap newInfo) {
        this.newInfo = newInfo;
        return this;
    }

    /**
     *  获取beacons实例 并监听
     */
    public void startRanging() {
        // The 3 s cache time and 1 s scan interval are set on the shared manager singleton before
        // the scan service is started.
        SKYBeaconManager.getInstance().init(ctx);
        // 设置最大缓存时间
        SKYBeaconManager.getInstance().setCacheTimeMillisecond(3 * 1000);
        // 设置扫描时间间隔
        SKYBeaconManager.getInstance().setScanTimerIntervalMillisecond(1 * 1000);
        SKYBeaconManager.getInstance().startScanService(new ScanServiceStateCallback() {
            @Override
            public void onServiceConnected() {
                // Ranging is requested only once the scan service reports that it is connected;
                // null is passed as the region.
                SKYBeaconManager.getInstance().startRangingBeacons(null);
            }

            @Override
            public void onServiceDisconnected() {
            }
        });

        /**
         * 	设置监听 监听是否有beacons信息
         */
        SKYBeaconManager.getInstance().setRangingBeaconsListener(new RangingBeaconsListener() {

            @Override
            public void onRangedBeaconsMultiIDs(SKYRegion region,
                    List<SKYBeaconMultiIDs> beaconsMultiIDs) {

            }

            @Override
            public void onRangedBeacons(SKYRegion region, List<SKYBeacon> beacons) {

                // Each branch walks the list in order and stops at the first match, posting a
                // result message and then STOP. Leaving the loop does not end ranging; that waits
                // until the receiving handler calls stopRanging.
                if (flag == 0) {
                    for (int i = 0; i < beacons.size(); i++) {
                        if (beacons.get(i).getMajor() == major && beacons.get(i).getMinor() == minir) {
                            Message message = new Message();
                            message.what = START;
                            Bundle data = new Bundle();
                            // msg carries the device address as reported and electricity carries
                            // the battery value as text; ScanUtil reads both keys.
                            data.putString("msg", beacons.get(i).getDeviceAddress());
                            data.putString("electricity", String.valueOf(beacons.get(i).getBattery()));
                            message.setData(data);
                            mHandler.sendMessage(message);
                            Message messageStop = new Message();
                            messageStop.what = STOP;
                            mHandler.sendMessage(messageStop);
                            break;
                        }
                    }
                } else if (flag == 1) {
                    for (int i = 0; i < beacons.size(); i++) {
                        Log.e("---beacons", beacons.get(i).isSeekcyBeacon() + "");
                    	
						String macAddress = beacons.get(i).getDeviceAddress();
						// Colons are stripped so the scanned address can be compared with macId in
						// bare form, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. macId must
						// therefore be given without separators.
						if (macAddress.contains(":")) {
							macAddress = macAddress.replaceAll(":", "");
						}
                    	
                        if (macAddress.equals(macId)) {
                            Message message = new Message();
                            message.what = SUCCESS;
                            Bundle data = new Bundle();
                            // The bundle key is spelled minir, and ScanMajorAndMinirUtil reads
                            // that same key.
                            data.putString("major", String.valueOf(beacons.get(i).getMajor()));
                            data.putString("minir", String.valueOf(beacons.get(i).getMinor()));
                            message.setData(data);
                            mHandler.sendMessage(message);

                            Message messageStop = new Message();
                            messageStop.what = STOP;
                            mHandler.sendMessage(messageStop);
                            break;
                        }
                    }
                } else if (flag == 2) {
                    for (int i = 0; i < beacons.size(); i++) {
                        Log.e("----beacons", beacons.get(i).getProximityUUID()+"|"+beacons.get(i).getMajor()+"|"+beacons.get(i).getMinor());
                        // uuid must be the 32 hex digits without hyphens, because hyphens are
                        // removed only from the beacon's proximity UUID. equals is used, so letter
                        // case must match as well.
                        if (uuid.equals(beacons.get(i).getProximityUUID().replaceAll("-", "")) && beacons.get(i).getMajor() == major && beacons.get(i).getMinor() == minir) {
                            Message message = new Message();
                            message.what = START;
                            Bundle data = new Bundle();
                            // fastjson serializes the whole beacon to JSON. The three flags travel
                            // as separate ints, with txPower converted through
                            // SKYBeaconPower.getPower, and ScanInfoUtil merges them back into that
                            // JSON.
                            data.putString("data", JSONObject.toJSONString(beacons.get(i)));
                            data.putInt("isSeekcyBeacon", beacons.get(i).isSeekcyBeacon());
                            data.putInt("isLocked", beacons.get(i).isLocked());
                            data.putInt("txPower", SKYBeaconPower.getPower(beacons.get(i).getTxpower()));


                            message.setData(data);
                            mHandler.sendMessage(message);
                            Message messageStop = new Message();
                            messageStop.what = STOP;
                            mHandler.sendMessage(messageStop);
                            break;
                        }
                    }
                } else if (flag == 3) {
                    for (int i = 0; i < beacons.size(); i++) {
                        Log.e("----beacons", beacons.get(i).getProximityUUID()+"|"+beacons.get(i).getMajor()+"|"+beacons.get(i).getMinor());
                        if (beacons.get(i).isSeekcyBeacon() == 1 && beacons.get(i).getMajor() == major && beacons.get(i).getMinor() == minir) {
                            Message message = new Message();
                            message.what = START;
                            // arg1 is always 1 here because the condition requires
                            // isSeekcyBeacon()==1; the beacon object itself travels in obj.
                            message.arg1 = beacons.get(i).isSeekcyBeacon();
                            message.obj = beacons.get(i);
                            mHandler.sendMessage(message);
                            Message messageStop = new Message();
                            messageStop.what = STOP;
                            mHandler.sendMessage(messageStop);
                            break;
                        }
                    }
                } else if (flag == 4) {
                    for (int i = 0; i < beacons.size(); i++) {
                        Log.e("----beacons", beacons.get(i).getProximityUUID()+"|"+beacons.get(i).getMajor()+"|"+beacons.get(i).getMinor());
                        // Same rule as flag 3, plus the hyphen-free uuid comparison used by flag
                        // 2.
                        if (beacons.get(i).isSeekcyBeacon() == 1 && uuid.equals(beacons.get(i).getProximityUUID().replaceAll("-", "")) && beacons.get(i).getMajor() == major && beacons.get(i).getMinor() == minir) {
                            Message message = new Message();
                            message.what = START;
                            message.arg1 = beacons.get(i).isSeekcyBeacon();
                            message.obj = beacons.get(i);
                            mHandler.sendMessage(message);
                            Message messageStop = new Message();
                            messageStop.what = STOP;
                            mHandler.sendMessage(messageStop);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onRangedNearbyBeacons(SKYRegion region, List<SKYBeacon> beacons) {

            }
        });
    }

    /**
     * 连接beacons
     *
     * @param deviceMacAddress 连接的beacons的mac地址
     */
    public void connectBeacon(String deviceMacAddress) {
        // 初始化connect
        skyBeaconCommunication = new SKYBeaconCommunication(ctx);

        //定义连接Beacon回调
        ConnectionStateCallback connectionStateCallback = new ConnectionStateCallback() {
            //连接失败时回调
            @Override
            public void onConnectedFailed(SKYBeaconConfigException exception) {
                // The exception is not forwarded; the handler only receives CONNECT_FAIL.
                Message message = new Message();
                message.what = CONNECT_FAIL;
                mHandler.sendMessage(message);
            }

            //连接成功时回调，同时返回已经连接的Beacon对象
            @Override
            public void onConnectedSuccess(SKYBeacon beacon) {
                // CONNECT_SUCCESS is posted before any configuration is written, so a later
                // SUCCESS or FAIL from the config callback reports on the write itself.
                Message message = new Message();
                message.what = CONNECT_SUCCESS;
                mHandler.sendMessage(message);

                // 设置修改beacons配置信息
                if (flag == 0) {
                    // Flags 1 and 2 take neither branch, so for them a successful connection
                    // writes nothing.
                    setInfo(BeaconsInfo.getSKYBeaconConfigfromSKYBeacon(beacon, uuid, intensity, frequency));
                } else if (flag == 3  || flag == 4) {
                    setInfo(BeaconsInfo.getSKYBeaconConfigfromReadableMap(newInfo, beacon, decryptKey));
                }
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnectedSuccess(SKYBeaconMultiIDs beaconMultiIDs) {

            }
        };

        /**根据mac地址创建SKYBeacon
         * 连接并设置回调
         */
        SKYBeacon beacon = new SKYBeacon(deviceMacAddress);
        // The SKYBeacon is built from the MAC address alone, and the outcome arrives later through
        // the callback above.
        skyBeaconCommunication.connect(beacon, connectionStateCallback);
    }

    //配置设备回调函数
    private void setInfo(SKYBeaconConfig config) {

        // Writes the configuration over the current connection. Both outcomes post a message and
        // drop the communication reference, so any further write needs a new connectBeacon.
        ConfigCallback configCallback = new ConfigCallback() {
            //修改失敗时回调
            @Override
            public void onConfigFailed(SKYBeaconConfigException exception) {
                Message message = new Message();
                message.what = FAIL;
                mHandler.sendMessage(message);
                skyBeaconCommunication = null;
            }

            //修改成功时回调
            @Override
            public void onConfigSuccess() {
                Message message = new Message();
                message.what = SUCCESS;
                mHandler.sendMessage(message);
                skyBeaconCommunication = null;
            }
        };
        skyBeaconCommunication.configSKYBeacon(config, configCallback);
    }


    /**
     *  停止beacons服务
     */
    public void stopRanging() {
        try {
            // The scan service is stopped before ranging. Any exception from either call is
            // printed and ignored, so the handlers can call this more than once, on STOP and on
            // success, without it throwing.
            SKYBeaconManager.getInstance().stopScanService();
            SKYBeaconManager.getInstance().stopRangingBeasons(null);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    //断开连接
    public void disconnect() {
        try {
            // When connectBeacon has not run, or a config callback has already cleared the
            // reference, this call ends in the catch; the exception is printed and ignored.
            skyBeaconCommunication.disconnect();
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }
}
