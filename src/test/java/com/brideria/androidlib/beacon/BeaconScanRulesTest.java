/*
 * Drives the beacon code through Robolectric's shadow Bluetooth adapter and LE scanner. Byte
 * arrays built here are parsed into ScanRecords and pushed straight into whatever scan callbacks
 * the code under test has registered. Before each test the adapter is enabled and the SDK's
 * per-device extra data is cleared, so names and battery levels from one test cannot leak into
 * another. Timing rules are checked by moving the main looper's clock on, and expiry by ageing the
 * beacons' own timestamps.
 */
package com.brideria.androidlib.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconScanCallback;
import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.BeaconScanner;
import com.zalvania.sdk.Utils;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.callback.ZalvaNiaManagerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement parsing (iBeacon into ZalvaNia, G3 into BeaconObj) and the ZalvaNia scanner's
 * rules: RSSI filter, strongest first, expiry, the periodic restart and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanRulesTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Fetched in on() after the adapter is enabled; deliver() reads the scan callbacks registered
     * on it.
     */
    private BluetoothLeScanner scanner;

    /** An iBeacon advertisement of the test UUID, with extra AD structures after it. */
    private static byte[] ibeacon(int major, int minor, byte... extra) {
        // Major and minor are written high byte first, so ibeacon(0xfffe, 7) puts 0xff, 0xfe and
        // 0x00, 0x07 in the frame, and the test expects 65534 and 7.
        byte[] frame = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
                (byte) 0xe2, (byte) 0xc5, 0x6d, (byte) 0xb5, (byte) 0xdf, (byte) 0xfb, 0x48, (byte) 0xd2,
                (byte) 0xb0, 0x60, (byte) 0xd0, (byte) 0xf5, (byte) 0xa7, 0x10, (byte) 0x96, (byte) 0xe0,
                (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) 0xc5};
        byte[] all = new byte[frame.length + extra.length];
        System.arraycopy(frame, 0, all, 0, frame.length);
        System.arraycopy(extra, 0, all, frame.length, extra.length);
        return all;
    }

    private BluetoothDevice device(int n) {
        // Only one hex digit is appended, so n must be 0 to 9 to give a valid address; calls with
        // the same n stand for one device.
        return adapter.getRemoteDevice("C0:FF:EE:00:01:0" + n);
    }

    private void deliver(BluetoothDevice device, int rssi, byte[] record) {
        // Every callback the scanner holds gets the same result in place of the radio, with
        // callback type 1 and timestamp 0 fixed.
        for (ScanCallback cb : shadowOf(scanner).getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
        }
    }

    @Before
    public void on() {
        shadowOf(adapter).setEnabled(true);
        scanner = adapter.getBluetoothLeScanner();
        // This data is kept per device between calls, as iBeaconParsing shows, so it is cleared
        // before each test.
        Utils.clearCacheBeaconExtra();
    }

    @Test
    public void iBeaconParsing() {
        ZalvaNia b = Utils.beaconFromLeScan(device(1), -61, ibeacon(0xfffe, 7));
        assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", b.getUuid());
        assertEquals(65534, b.getMajor());
        assertEquals(7, b.getMinor());
        assertEquals(-59, b.getMeasuredPower());
        assertEquals(-61, b.getRssi());
        assertTrue(b.isBrightBeacon());
        // A scan response with the name and battery (Battery Service data, 87 %) comes apart from
        // the iBeacon frame; the next iBeacon frame of that device carries them.
        assertNull(Utils.beaconFromLeScan(device(1), -60, new byte[]{0x05, 0x09, 'G', 'a', 't', 'e', 0x04, 0x16, 0x0f, 0x18, 87}));
        b = Utils.beaconFromLeScan(device(1), -60, ibeacon(1, 2));
        assertEquals("Gate", b.getName());
        assertEquals(87, b.getBattery());
        // The simple parser does not attach the stored extras, so the name stays null.
        assertNull(Utils.simpleBeaconFromLeScan(device(1), -60, ibeacon(1, 2)).getName());
        // Other makers' data, a truncated frame and an Eddystone frame hold no iBeacon.
        assertNull(Utils.beaconFromLeScan(device(2), -60, new byte[]{0x1a, (byte) 0xff, 0x4d, 0x00, 0x02, 0x15}));
        assertNull(Utils.beaconFromLeScan(device(2), -60, new byte[]{0x06, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15, 0x00}));
        assertNull(Utils.beaconFromLeScan(device(2), -60, new byte[]{0x03, 0x03, (byte) 0xaa, (byte) 0xfe, 0x05, 0x16, (byte) 0xaa, (byte) 0xfe, 0x00, 0x00}));
    }

    @Test
    public void scannerRules() {
        final List<List<Integer>> updates = new ArrayList<>();
        final List<ZalvaNia> seen = new ArrayList<>();
        final List<String> gone = new ArrayList<>();
        BeaconScanner beaconScanner = new BeaconScanner(RuntimeEnvironment.getApplication());
        beaconScanner.setListener(new ZalvaNiaManagerListener() {
            public void onNewBeacon(ZalvaNia beacon) { }
            public void onUpdateBeacon(ArrayList<ZalvaNia> beacons) {
                List<Integer> rssi = new ArrayList<>();
                for (ZalvaNia b : beacons) {
                    seen.add(b);
                    rssi.add(b.getRssi());
                }
                updates.add(rssi);
            }
            public void onGoneBeacon(ZalvaNia beacon) {
                gone.add(beacon.getMacAddress());
            }
            public void onError(BRTThrowable throwable) { }
        });
        // Stop is called before any start to show that it does not throw; an exception would fail
        // the test.
        beaconScanner.stop();
        beaconScanner.start();
        deliver(device(1), -80, ibeacon(1, 1));
        deliver(device(2), -60, ibeacon(1, 2));
        // An RSSI of -101 falls below the filter, so only two beacons reach the update.
        deliver(device(3), -101, ibeacon(1, 3));
        // One second of looper time lets the scanner post its first update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The first update lists the stronger beacon first: -60 before -80.
        assertEquals(List.of(-60, -80), updates.get(0));

        // Last seen 9 s ago (the test's clock is not the scanner's): both are gone, and the
        // periodic restart (30 s) kept to one scan.
        for (ZalvaNia b : seen) {
            b.setMillsTime(b.getMillsTime() - 9000);
        }
        // Thirty seconds of looper time runs the expiry checks and at least one periodic restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, gone.size());
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
        // No scan went through the older BluetoothAdapter LE callback API.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        beaconScanner.stop();
        beaconScanner.stop();
        // After stop, no scan callback stays registered with the LE scanner.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void g3ScanPhyAndBluetoothOff() {
        final List<String> errors = new ArrayList<>();
        BeaconScanCallback callback = new BeaconScanCallback() {
            public void onScanResult(List<BeaconObj> beacons) { }
            public void onError(String message) {
                errors.add(message);
            }
        };
        // A device with the coded PHY still scans 1M, where ordinary beacons advertise.
        shadowOf(adapter).setIsLeCodedPhySupported(true);
        GaiaBeaconManager.getInstance().bluetoothStartScan(RuntimeEnvironment.getApplication(), null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, callback);
        // The settings are read at once, without idling, so bluetoothStartScan must have
        // registered the scan by the time it returns.
        assertEquals(ScanSettings.PHY_LE_ALL_SUPPORTED, shadowOf(scanner).getActiveScans().get(0).scanSettings().getPhy());
        // Stopped here so that the next start begins with no scan running.
        GaiaBeaconManager.getInstance().bluetoothStopScan();

        // Bluetooth off (and no BLE-only scanning): the caller is told, not a null pointer.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        GaiaBeaconManager.getInstance().bluetoothStartScan(RuntimeEnvironment.getApplication(), null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, callback);
        // This is checked without idling the looper, so the error must be reported, exactly once,
        // from within bluetoothStartScan.
        assertEquals(List.of("蓝牙未开启"), errors);
    }

    @Test
    public void g3Advertisements() {
        byte[] one = new byte[62];
        byte[] uuid = {(byte) 0xfd, (byte) 0xa5, 0x06, (byte) 0x93, (byte) 0xa4, (byte) 0xe2, 0x4f, (byte) 0xb1,
                (byte) 0xaf, (byte) 0xcf, (byte) 0xc6, (byte) 0xeb, 0x07, 0x64, 0x78, 0x25};
        // The UUID bytes fill offsets 9 to 24 and are expected back as the dashed string below.
        System.arraycopy(uuid, 0, one, 9, 16);
        one[25] = 0x27; one[26] = 0x11; one[27] = 0x00; one[28] = 0x09; one[29] = (byte) 0xc3;
        one[30] = 0x1e; one[31] = 0x16; one[32] = 0x0a; one[33] = 0x18; one[40] = 0x60; one[41] = (byte) 0xfe;
        one[47] = 0x03; one[51] = 0x01; one[52] = 0x02; one[53] = 95; one[54] = 24; one[57] = 3;
        byte[] two = new byte[48];
        two[30] = 0x09; two[31] = 0x03; two[38] = 0x60; two[39] = (byte) 0xfe; two[40] = 0x05;
        two[42] = 'D'; two[43] = 'o'; two[44] = 'o'; two[45] = 'r';

        final List<BeaconObj> seen = new ArrayList<>();
        GaiaBeaconManager.getInstance().bluetoothStartScan(RuntimeEnvironment.getApplication(), null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, new BeaconScanCallback() {
            public void onScanResult(List<BeaconObj> beacons) {
                // Each report replaces the list, so seen holds only the latest one.
                seen.clear();
                seen.addAll(beacons);
            }
            public void onError(String message) { }
        });
        // Frame two, which carries the name, arrives first and yields no beacon; frame one then
        // yields the beacon, and that beacon carries the name from frame two.
        deliver(device(4), -66, two);
        assertTrue(seen.isEmpty());
        deliver(device(4), -66, one);
        GaiaBeaconManager.getInstance().bluetoothStopScan();

        BeaconObj b = seen.get(0);
        assertEquals("fda50693-a4e2-4fb1-afcf-c6eb07647825", b.uuid);
        // Major is read from offsets 25 and 26 high byte first: 0x27, 0x11 gives 10001.
        assertEquals(10001, b.major);
        assertEquals(9, b.minor);
        assertEquals(195, b.measurePower);
        assertEquals(1, b.deviceMode);
        assertEquals("0102", b.firmwareVersion);
        assertEquals(95, b.batteryLevel);
        assertEquals(24, b.temperature);
        assertEquals(3, b.modifyCount);
        assertEquals("Door", b.deviceName);
        assertEquals(-66, b.rssi);
        // Stopping the G3 scan removes its callback from the LE scanner.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }
}
