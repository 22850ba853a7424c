/*
 * Runs an Android BLE scan and turns G3 advertisements into BeaconObj updates for a
 * BeaconStateG3Listener. startRanging starts an unfiltered, low-latency scan. Every advertisement
 * reaches onScanResult, which sends the raw bytes through handleScanResult. Packets of the first
 * recognised kind are parsed into a BeaconObj and passed to the listener. Packets of the second
 * kind only record a device name per address in nameHash, and that name is attached to later
 * parsed beacons from the same address. stopRanging stops the scan using the same callback object.
 */
package com.brideria.androidlib.beacon.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brideria.androidlib.beacon.core.BeaconScanManagerG3;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;

import java.util.HashMap;
import java.util.List;

public class BeaconScanManagerG3Impl implements BeaconScanManagerG3 {


    private Context mContext;
    private BluetoothManager manager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBLEScanner;
    private BeaconStateG3Listener mListener;

    private HashMap<String, String> nameHash = new HashMap<>();

    /**
     * Used by both startScan and stopScan; stopping needs this same instance to end the scan.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            BluetoothDevice mDevice = result.getDevice();
            int mRssi = result.getRssi();
            byte[] mScanData = result.getScanRecord().getBytes();
            BeaconObj beaconObj = handleScanResult(mDevice,mRssi,mScanData);
            if(beaconObj !=null)
            {
                // A name is attached only if an earlier second-kind packet from this address
                // supplied a non-empty one; otherwise deviceName stays as the parser set it.
                if(nameHash !=null && !TextUtils.isEmpty(nameHash.get(mDevice.getAddress())))
                {
                    beaconObj.deviceName = nameHash.get(mDevice.getAddress());
                }
                // Receive time, as milliseconds since the epoch, in string form.
                beaconObj.receiveBroadcastTime = String.valueOf(System.currentTimeMillis());

                // mListener is assigned in startRanging before the scan begins, so results only
                // arrive once it is set.
                mListener.onRange(beaconObj);
            }
        }

        // No report delay is configured, so results come one by one through onScanResult, and this
        // batch callback adds nothing.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

        }

        // Scan failures are not passed on to the listener, so a failed start just produces no
        // results.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * The scanner is fetched once here; getBluetoothLeScanner returns null while Bluetooth is off,
     * which startRanging handles.
     */
    public BeaconScanManagerG3Impl(Context context)
    {
        this.mContext = context;
        manager= (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter=manager.getAdapter();
        mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
    }

    @Override
    public void startRanging(BeaconStateG3Listener listener)
    {
        mListener = listener;

        // Below Lollipop this method does nothing and throws nothing, even though the listener is
        // stored.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            ScanSettings.Builder scanSettingsBuilder=new ScanSettings.Builder()
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            if(Build.VERSION.SDK_INT>=26){
                // Non-legacy mode lets extended advertisements reach the callback. The scan
                // covers every supported primary PHY (1M, and coded where the device has it).
                scanSettingsBuilder.setLegacy(false);
                scanSettingsBuilder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
            }

            ScanSettings scanSettings=scanSettingsBuilder.build();

            // The scanner is null while Bluetooth is off, so it is fetched again here.
            if (mBLEScanner == null) {
                mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            if (mBLEScanner == null) {
                throw new IllegalStateException("蓝牙未开启");
            }
            // A null filter list lets every nearby advertisement through; packets are sorted out
            // later in handleScanResult.
            mBLEScanner.startScan(null, scanSettings, mScanCallback);
        }
    }

    @Override
    public void stopRanging() {
        // The null check keeps stop from failing when no scanner was ever obtained.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP && mBLEScanner != null){
            mBLEScanner.stopScan(mScanCallback);
        }
    }

    /**
     * Returns null for second-kind and unrecognised packets, so the callback reports only parsed
     * first-kind beacons.
     */
    private BeaconObj handleScanResult(BluetoothDevice mDevice,int mRssi,byte[] mScanData)
    {
        if(BeaconsAndroidUtils.isGaiaG3BeaconResponseOne(mScanData))
        {
            return BeaconsAndroidUtils.g3BeaconParse(mDevice, mRssi, mScanData);
        }
        else if(BeaconsAndroidUtils.isGaiaG3BeaconResponseTwo(mScanData))
        {
            String deviceNameTwoResponse = BeaconsAndroidUtils.getDeviceNameFromResponseTwo(mScanData);
            if(!TextUtils.isEmpty(deviceNameTwoResponse))
            {
                if(nameHash ==null)
                {
                    nameHash = new HashMap<>();
                }

                // A later name from the same address overwrites the earlier one.
                nameHash.put(mDevice.getAddress(),deviceNameTwoResponse);
                Log.d("BeaconStateG3Listener(来自广播Name)",deviceNameTwoResponse);
            }
        }
        return null;
    }
}
