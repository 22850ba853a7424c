/*
 * Scans for Bluetooth LE advertisements, turns each into a ZalvaNia keyed by MAC address, and
 * reports new, gone and current beacons to a listener. On API 21+ the results go through a
 * ScanCallback that forwards to the legacy leScanCallback, so both paths share the same filtering
 * and beaconMap. A Handler chain drives the work: message 1 prunes expired entries and sends a
 * sorted snapshot every updateMillis, message 255 restarts the scan every
 * autoRestartIntervalMillis, and message 2 tears down when Bluetooth turns off. start() registers
 * a Bluetooth state receiver that stop() unregisters, and setters are read the next time a scan
 * starts.
 */
package com.zalvania.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zalvania.sdk.callback.ZalvaNiaManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * bt beacon scanner
 */
public class BeaconScanner {

    private Context context;
    private boolean running = false;
    private ZalvaNiaManagerListener listener = null;

    /**
     * Period of the restart message 255; 0 stops it from rescheduling, and the setter keeps any
     * positive value at least MIN_AUTO_RESTART_INTERVAL_MILLIS.
     */
    private long autoRestartIntervalMillis = 30 * 1000;// 30s
    public static final long MIN_AUTO_RESTART_INTERVAL_MILLIS = 5 * 1000;

    public static final int POWER_MODE_LOW_POWER = 0;
    public static final int POWER_MODE_BALANCED = 1;
    public static final int POWER_MODE_LOW_LATENCY = 2;

    // 扫描回调过滤阈值
    private int lowRssiFilter = -100;
    // 扫描模式
    private int powerMode = POWER_MODE_LOW_POWER;
    // 扫描数据模式
    private int scanMode = 0;

    // 与扫描相关
    private long expirationMillis = DEFAULT_EXPIRATION_MILLIS;
    private long updateMillis = DEFAULT_UPDATE_MILLIS;
    public static final long DEFAULT_UPDATE_MILLIS = 1000;
    public static final long DEFAULT_EXPIRATION_MILLIS = 8000;
    // 整理后的beacon列表
    private ArrayList<ZalvaNia> beacons = new ArrayList<ZalvaNia>();
    // 原始 dict
    private ConcurrentHashMap<String, ZalvaNia> beaconMap = new ConcurrentHashMap<String, ZalvaNia>();

    private boolean sortBeacons = true;

    // 蓝牙扫描回调
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Non-negative RSSI readings are dropped as invalid.
            if (rssi >= 0) {
                return;
            }

            // The threshold applies only while it is negative, so setting it to 0 or above
            // disables it; with -100, a reading of -101 is dropped and -100 is kept.
            if (lowRssiFilter < 0 && rssi < lowRssiFilter) {
                return;
            }

            ZalvaNia beacon = null;
            // scanMode 0 parses the full record and any other value uses the simple parser; a null
            // result means the record was not turned into a beacon and is ignored.
            if (scanMode == 0) {
                beacon = Utils.beaconFromLeScan(device, rssi, scanRecord);
            }else{
                beacon = Utils.simpleBeaconFromLeScan(device, rssi, scanRecord);
            }
            if (beacon != null) {
                // processBeacon compares this timestamp against expirationMillis.
                beacon.setMillsTime(System.currentTimeMillis());
                // A MAC counts as new whenever it is absent from the map, so a beacon that expired
                // or was cleared by a stop is reported as new again when it next appears.
                if (!beaconMap.containsKey(beacon.getMacAddress())) {
                    if (listener != null) {
                        listener.onNewBeacon(beacon);
                    }
                }
                beaconMap.put(beacon.getMacAddress(), beacon);
            }
        }
    };
    /**
     * Created lazily, and only on API 21+; one instance is reused so that stopScan receives the
     * same callback that startScan registered.
     */
    private Object scanCallbackLollipop = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the scanner, so
     * processBeacon and the listener's update and gone callbacks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 is the periodic update, 2 means Bluetooth turned off, and 255 is
            // the periodic scan restart.
            switch (msg.what) {
                case 1:
                    // 通知
                    processBeacon();
                    if (running) {// update message
                        handler.sendMessageDelayed(handler.obtainMessage(1), updateMillis);
                    } else {
                        handler.removeMessages(1);
                    }
                    break;
                case 2:
                    // running stays true here, so the receiver can start scanning again on
                    // STATE_ON; _stopLeScan empties the map first, so the listener gets an empty
                    // list rather than gone callbacks.
                    if (listener != null) {// 通知异常退出
                        listener.onError(new BRTThrowable("", 0));
                    }
                    _stopLeScan();
                    processBeacon();
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 255:
                    // Dropping any pending restart before scheduling the next one keeps a single
                    // restart chain.
                    handler.removeMessages(255);
                    _restartLeScan();
                    if(autoRestartIntervalMillis > 0)
                        handler.sendMessageDelayed(handler.obtainMessage(255), autoRestartIntervalMillis);
                    break;
            }
        }
    };

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing and matches neither state, so such
            // intents are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver stays registered between start and stop, so this check
                        // skips a restart if stop ran before the posted task.
                        if (running) {
                            _startLeScan();
                        }
                    }
                });
            } else if (state == BluetoothAdapter.STATE_OFF) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    };
    @SuppressWarnings("rawtypes")
    private Comparator beaconComparator = new Comparator<ZalvaNia>() {
        @Override
        public int compare(ZalvaNia beacon, ZalvaNia anotherBeacon) {
            return compareBeacons(beacon, anotherBeacon);
        }

        @SuppressLint("UseValueOf")
        public int compareBeacons(ZalvaNia beacon, ZalvaNia anotherBeacon) {
            // A reading of 0 is treated as -255 so it sorts last, and the reversed arguments put
            // the strongest signal first; -70, 0 and -40 sort as -40, -70, 0.
            int rssiDouble = beacon.getRssi();
            int anotherRssiDouble = anotherBeacon.getRssi();
            return Double.compare(anotherRssiDouble == 0?-255:anotherRssiDouble, rssiDouble == 0?-255:rssiDouble);
        }
    };

    public boolean isSortBeacons() {
        return sortBeacons;
    }

    public void setSortBeacons(boolean sortBeacons) {
        this.sortBeacons = sortBeacons;
    }

    public BeaconScanner() {
    }

    public BeaconScanner(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public int getScanMode() {
        return this.scanMode;
    }

    /**
     * 设置扫描模式
     *
     * @param scanMode 0 全量， 1 简单
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    /**
     * @param mode 0:省电 1：平衡 2：低延迟
     */
    public void setPowerMode(int mode) {
        // Values outside 0..2 are ignored and the previous mode is kept.
        if (mode < POWER_MODE_LOW_POWER || mode > POWER_MODE_LOW_LATENCY) {
            return;
        }
        this.powerMode = mode;
    }

    public int getPowerMode() {
        return this.powerMode;
    }

    public long getExpirationMillis() {
        return this.expirationMillis;
    }

    public void setExpirationMillis(long expirationMillis) {
        // Negative values become 0, and 0 turns off expiry in processBeacon.
        this.expirationMillis = expirationMillis < 0 ? 0 : expirationMillis;
    }

    public long getUpdateMillis() {
        return this.updateMillis;
    }

    public void setUpdateMillis(long updateMillis) {
        // With 0, each update reposts itself with no delay.
        this.updateMillis = updateMillis < 0 ? 0 : updateMillis;
    }

    public int getLowRssiFilter() {
        return this.lowRssiFilter;
    }

    public void setLowRssiFilter(int lowRssiFilter) {
        this.lowRssiFilter = lowRssiFilter;
    }

    public void setListener(ZalvaNiaManagerListener listener) {
        this.listener = listener;
    }

    public void start() {
        Utils.clearCacheBeaconExtra();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {//Bluetooth LE hardware is not available.
            return;
        }
        // A repeated start does nothing, so the receiver is registered only once.
        if (running) {
            return;
        }
        running = true;
        _startLeScan();

        // Without a context, Bluetooth on/off changes are not followed, and stop() has nothing to
        // unregister.
        if (context != null) {
            context.registerReceiver(bluetoothStateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private void _startLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    // A filter built with no criteria matches every advertisement.
                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    List<ScanFilter> filters = new ArrayList<>();
                    filters.add(builder.build());
                    ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();

                    switch (powerMode) {
                        case POWER_MODE_LOW_POWER:
                            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                            break;
                        case POWER_MODE_BALANCED:
                            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                            break;
                        case POWER_MODE_LOW_LATENCY:
                            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                            break;
                        default:
                            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                            powerMode = POWER_MODE_BALANCED;
                            break;

                    }

                    scanner.startScan(filters, settingsBuilder.build(), (ScanCallback) getScanCallback_LOLLIPOP());
                }
            } else {
                adapter.startLeScan(leScanCallback);
            }
            // On API 21+ these are scheduled even if no scanner was available; a pending update
            // is replaced, so a start after Bluetooth comes on keeps one update chain.
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), updateMillis);
            // With an interval of 0 the restart runs once right away, and case 255 then does not
            // reschedule it.
            handler.sendMessageDelayed(handler.obtainMessage(255), autoRestartIntervalMillis);
        }

    }

    private void _stopLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Removing all messages first means no update or restart runs against the map after it is
        // cleared below.
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan((ScanCallback) getScanCallback_LOLLIPOP());
                }
            } else {
                adapter.stopLeScan(leScanCallback);
            }
        }
        // Clearing the map makes every beacon be reported as new on the next scan.
        beaconMap.clear();
    }

    private void _restartLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // On API 21+ the restart goes through the same scanner and callback as
            // _startLeScan, so _stopLeScan ends it (default settings: low power).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan((ScanCallback) getScanCallback_LOLLIPOP());
                    scanner.startScan((ScanCallback) getScanCallback_LOLLIPOP());
                }
                return;
            }
            adapter.stopLeScan(leScanCallback);
            adapter.startLeScan(leScanCallback);
        }
    }

    public void stop() {
        // Only a running scanner registered the receiver and has a scan to stop.
        if (!running) {
            return;
        }
        running = false;
        _stopLeScan();
        if (context != null) {
            context.unregisterReceiver(bluetoothStateReceiver);
        }
    }

    /**
     * synchronized so that concurrent callers get the single shared callback instance.
     */
    private synchronized Object getScanCallback_LOLLIPOP() {
        if (scanCallbackLollipop == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCallbackLollipop = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                        super.onScanResult(callbackType, result);
                        // Forwarding into leScanCallback applies the same RSSI filter and map
                        // update as the pre-21 path.
                        leScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                };
            }
        }
        return scanCallbackLollipop;
    }

    /**
     * 处理
     */
    protected void processBeacon() {

        // onUpdateBeacon receives this same list instance each time, and it is cleared and
        // refilled on the next call.
        beacons.clear();

        // 过滤
        Iterator<Map.Entry<String, ZalvaNia>> iterator = beaconMap.entrySet().iterator();
        Long current = System.currentTimeMillis();
        ZalvaNia beacon = null;
        while (iterator.hasNext()) {
            Map.Entry<String, ZalvaNia> entry = iterator.next();
            beacon = entry.getValue();
            Long beaconTime = beacon.getMillsTime();
            // With 8000 ms expiry, a beacon last seen at 0 is removed at 9000 (9000 - 0 > 8000)
            // but kept at exactly 8000.
            if (expirationMillis > 0 && current - beaconTime > expirationMillis) {
                //该设备已经过期了
                if (listener != null) {
                    listener.onGoneBeacon(beacon);
                }
                // Entries are removed through the concurrent map's iterator while scan callbacks
                // may still be adding entries.
                iterator.remove();
            } else {
                beacons.add(beacon);
            }
        }
        // Without sorting, the list follows the map's iteration order.
        if(this.sortBeacons)
            Collections.sort(beacons, beaconComparator);
        if (listener != null) {
            listener.onUpdateBeacon(beacons);
        }
    }

    public long getAutoRestartIntervalMillis() {
        return autoRestartIntervalMillis;
    }

    public void setAutoRestartIntervalMillis(long autoRestartIntervalMillis) {
        this.autoRestartIntervalMillis = autoRestartIntervalMillis;
        // Examples: 2000 becomes 5000, -1 becomes 0, and 0 stays 0, which disables the restart.
        if(this.autoRestartIntervalMillis > 0 && this.autoRestartIntervalMillis < MIN_AUTO_RESTART_INTERVAL_MILLIS){
            this.autoRestartIntervalMillis = MIN_AUTO_RESTART_INTERVAL_MILLIS;
        }else if(this.autoRestartIntervalMillis < 0){
            this.autoRestartIntervalMillis = 0;
        }
        // A running scanner switches to the new interval right away; otherwise the value is used
        // at the next start.
        if (running) {
            this.handler.removeMessages(255);
            if(this.autoRestartIntervalMillis > 0)
                this.handler.sendMessageDelayed(this.handler.obtainMessage(255), this.autoRestartIntervalMillis);
        }
    }
}
