/*
 * Runs one beacon scan at a time and holds one G3 connection through a lazily created singleton. A
 * scan uses either AltBeacon-style ranging or, on API 21 and later, BLE G3 ranging. Each result is
 * stored in the BeaconInfo singleton, and the full list for the current scan type goes to the scan
 * callback. Stopping, or a start that fails, resets all scan state, including the callback.
 * setConfigG3, resetG3 and getConfigG3 need connectG3 first; with no connection, below API 21, or
 * on an exception, they answer callback(address, 0, null).
 */
package com.brideria.androidlib.beacon.core;

import android.content.Context;
import android.os.Build;

import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.impl.BeaconConnectManagerG3Impl;
import com.brideria.androidlib.beacon.impl.BeaconInfo;
import com.brideria.androidlib.beacon.impl.BeaconScanByAltImpl;
import com.brideria.androidlib.beacon.impl.BeaconScanManagerG3Impl;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.interfaces.BeaconScanCallback;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

/**
 * 信标蓝牙扫描与G3连接管理
 */
public class GaiaBeaconManager {
    /**
     * Values for mScanType; -1 means no scan is in progress.
     */
    public final static int SCAN_TYPE_BEACON_ALT = 0;
    public final static int SCAN_TYPE_BLE_G3 = 1;
    /**
     * Created on the first getInstance call and kept from then on.
     */
    protected static GaiaBeaconManager sInstance = null;
    /**
     * 扫描方式
     */
    public int mScanType = -1;
    private BeaconScanByAlt altBeaconManager = null;
    private BeaconScanManagerG3 mBeaconScanManagerG3 = null;
    private BeaconConnectManagerG3Impl mBeaconConnectManagerG3 = null;
    private Boolean isScanning = false;
    /**
     * Set only by the callback overload of bluetoothStartScan and cleared by cleanState, so a scan
     * started through the other overload reports nothing and leaves its results only in
     * BeaconInfo.
     */
    private BeaconScanCallback mScanCallback = null;

    /**
     * 是否在扫描
     */
    public Boolean getStatus() {
        return isScanning;
    }

    public static GaiaBeaconManager getInstance() {
        if (sInstance == null) {
            sInstance = new GaiaBeaconManager();
        }
        return sInstance;
    }

    /**
     * 开始扫描
     *
     * @param uuids    uuid过滤
     * @param parser   解析方式
     * @param scanType 扫描类型 SCAN_TYPE_BEACON_ALT,SCAN_TYPE_BLE_G3
     */
    public void bluetoothStartScan(Context context, String uuids, String parser, int scanType) {
        // A second start while a scan is running is ignored silently; the callback overload
        // reports it through onError instead.
        if (isScanning) {
            return;
        }

        mScanType = scanType;
        start(context, uuids, parser);
    }

    /**
     * 开始扫描
     *
     * @param uuids     uuid过滤
     * @param parser    解析方式
     * @param scanType  扫描类型 SCAN_TYPE_BEACON_ALT,SCAN_TYPE_BLE_G3
     * @param hwCallback 回调
     */
    public void bluetoothStartScan(Context context, String uuids, String parser, int scanType, BeaconScanCallback hwCallback) {
        if (isScanning) {
            hwCallback.onError("重复扫描");
            return;
        }
        mScanType = scanType;
        mScanCallback = hwCallback;
        start(context, uuids, parser);
    }

    /**
     * isScanning is raised before the scanner is built, and earlier stored results are cleared
     * first.
     */
    private void start(Context context, String uuids, String parser) {
        try {
            isScanning = true;
            BeaconInfo.getInstance().cleanScanResult();
            switch (mScanType) {
                case SCAN_TYPE_BEACON_ALT:
                    altBeaconManager = new BeaconScanByAltImpl(context);
                    altBeaconManager.startRanging(uuids, parser, stateListenerG2);
                    break;
                case SCAN_TYPE_BLE_G3:
                    // Below API 21, or for any scanType not listed here, no scanner starts, yet
                    // isScanning stays true until bluetoothStopScan.
                    if (Build.VERSION.SDK_INT >= 21) {
                        mBeaconScanManagerG3 = new BeaconScanManagerG3Impl(context);
                        mBeaconScanManagerG3.startRanging(stateListenerG3);
                    }
                    break;
            }
        } catch (Exception e) {
            // The error is sent before cleanState, because cleanState nulls mScanCallback; in the
            // reverse order the error would be lost.
            onErrorCallback(e.getMessage());
            cleanState();
        }
    }

    /**
     * 停止扫描
     */
    public void bluetoothStopScan() {
        stop();
    }

    private void stop() {
        try {
            // If the Alt scanner throws, the G3 scanner is not stopped here, but cleanState below
            // still runs and drops both references.
            if (altBeaconManager != null) {
                altBeaconManager.stopRanging();
            }
            if (mBeaconScanManagerG3 != null) {
                mBeaconScanManagerG3.stopRanging();
                mBeaconScanManagerG3 = null;
            }
        } catch (Exception e) {
            onErrorCallback(e.getMessage());
        }
        cleanState();
    }

    /**
     * 销毁时停止扫描
     */
    public void onDestory() {
        stop();
    }

    /**
     * Resets every scan field; it runs after stop and after a failed start, so the next
     * bluetoothStartScan is accepted.
     */
    private void cleanState() {
        isScanning = false;
        mScanType = -1;
        altBeaconManager = null;
        mBeaconScanManagerG3 = null;
        mScanCallback = null;
    }

    /**
     * An error while storing a result goes to onError but leaves the scan running.
     */
    BeaconStateG2Listener stateListenerG2 = result -> {
        try {
            BeaconInfo.getInstance().setBeaconFromAlt(result);
            onSuccessCallback();
        } catch (Exception e) {
            e.printStackTrace();
            onErrorCallback(e.getMessage());
        }
    };

    BeaconStateG3Listener stateListenerG3 = result -> {
        try {
            BeaconInfo.getInstance().setBeaconG3FromBle(result);
            onSuccessCallback();
        } catch (Exception e) {
            e.printStackTrace();
            onErrorCallback(e.getMessage());
        }
    };

    private void onSuccessCallback() {
        if (mScanCallback != null) {
            // The list sent matches the scan type; for example, SCAN_TYPE_BLE_G3 sends
            // getBeaconsFromBleG3(). With no callback, results are only stored.
            switch (mScanType) {
                case SCAN_TYPE_BEACON_ALT:
                    mScanCallback.onScanResult(BeaconInfo.getInstance().getBeaconsFromAlt());
                    break;
                case SCAN_TYPE_BLE_G3:
                    mScanCallback.onScanResult(BeaconInfo.getInstance().getBeaconsFromBleG3());
                    break;
            }
        }
    }

    private void onErrorCallback(String error) {
        if (mScanCallback != null) {
            mScanCallback.onError(error);
        }
    }

    /**
     * 连接G3
     * @param address config.getAddress()
     * @param password 连接密码
     * @param callback 返回值
     */
    public void connectG3(Context context, String address, String password, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Each call disconnects and replaces the previous manager. Below API 21 the
                // callback is never invoked; an exception answers (address, 0, null).
                disConnectG3();
                mBeaconConnectManagerG3 = new BeaconConnectManagerG3Impl(context);
                mBeaconConnectManagerG3.connect(address, password, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(address, 0, null);
        }
    }

    /**
     * 断开连接G3
     * */
    public void disConnectG3() {
        try {
            // Nothing happens below API 21 or when no connection exists; after disconnecting, the
            // reference is cleared, so later set, reset and get calls answer (address, 0, null).
            if (Build.VERSION.SDK_INT >= 21 && mBeaconConnectManagerG3 != null) {
                mBeaconConnectManagerG3.disConnect();
                mBeaconConnectManagerG3=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置G3
     * @param address config.getAddress()
     * @param config 写参请求对象
     * @param callback 返回值
     */
    public void setConfigG3(String address, BeaconG3WriteRequest config, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mBeaconConnectManagerG3 != null) {
                    // The request object builds the byte-keyed order map that is handed to
                    // updateParams.
                    mBeaconConnectManagerG3.updateParams(address, config.getWriteRequestOrderMap(), callback);
                } else {
                    callback.callback(address, 0, null);
                }
            } else {
                callback.callback(address, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure path answers with 0 and null, so callback must be non-null or these
            // answers themselves throw.
            callback.callback(address, 0, null);
        }
    }

    /**
     * 重置G3
     * @param address config.getAddress()
     * @param callback 返回值
     */
    public void resetG3(String address, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mBeaconConnectManagerG3 != null) {
                    BeaconObj config = new BeaconObj();
                    config.deviceMode = 0;
                    // Reset goes through the same write path as setConfigG3, using the order map
                    // from G3BleUtils.buildResetOrders().
                    mBeaconConnectManagerG3.updateParams(address, G3BleUtils.buildResetOrders(), callback);
                } else {
                    callback.callback(address, 0, null);
                }
            } else {
                callback.callback(address, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(address, 0, null);
        }
    }

    /**
     * 在已经连接状态下，读取beacon信息
     * @param address config.getAddress()
     * @param callback 返回值
     */
    public void getConfigG3(String address, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                if (mBeaconConnectManagerG3 != null) {
                    // Reading uses getParams with the map from G3BleUtils.buildQueryOrders(), on
                    // the manager set up by connectG3.
                    mBeaconConnectManagerG3.getParams(address, G3BleUtils.buildQueryOrders(), callback);
                } else {
                    callback.callback(address, 0, null);
                }
            } else {
                callback.callback(address, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(address, 0, null);
        }
    }
}
