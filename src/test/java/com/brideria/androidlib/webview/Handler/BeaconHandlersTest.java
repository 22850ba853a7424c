/*
 * Tests the page's beacon calls on Robolectric, with the Bluetooth adapter on, BLE reported as
 * supported and both location permissions granted. Every result fed to the shadowed LE scanner
 * carries the same advertisement from one device. rangeGetAndStop finds the PendingIntent scan
 * that startRanging registered and keeps sending it result batches while advancing the main
 * looper, until the shared BeaconInfo singleton holds a beacon. It then reads that beacon through
 * getBeacons and checks how stopRanging and a restart behave. beaconDetail calls the scanner's
 * registered callbacks directly and checks getBeaconDetail for a beacon that is present and for
 * one that never appears.
 */
package com.brideria.androidlib.webview.Handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brideria.androidlib.H5Page;
import com.brideria.androidlib.beacon.impl.BeaconInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Group 3g: the page ranges beacons and asks for them; the beacons are iBeacon advertisements the
 * BLE scanner delivers (Robolectric's BluetoothLeScanner shadow), through AltBeacon for
 * startRanging/getBeacons and through the ZalvaNia scanner for getBeaconDetail.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconHandlersTest {
    /**
     * Kept in lower case. beaconDetail sends it upper-cased but still expects this lower-case form
     * back.
     */
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
    /**
     * Every ScanResult names the remote device at this address, and both getBeacons and
     * getBeaconDetail must echo it as macAddress.
     */
    private static final String MAC = "C0:FF:EE:00:00:07";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read after the adapter is enabled. The tests then inspect this scanner's shadow for the
     * scans and callbacks the page's calls registered.
     */
    private BluetoothLeScanner scanner;

    /** Flags, the iBeacon frame (major 10001, minor 7, measured power -59) and the name "Gate". */
    static byte[] advertisement(int major, int minor) {
        // Major and minor each go in as two bytes, high byte first. For major 10001 that is
        // (byte)(10001 >> 8) = 39, then (byte)10001 = 17. Values above 65535 lose their upper bits
        // to the casts. All other bytes are fixed.
        byte[] record = new byte[]{0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
                (byte) 0xe2, (byte) 0xc5, 0x6d, (byte) 0xb5, (byte) 0xdf, (byte) 0xfb, 0x48, (byte) 0xd2,
                (byte) 0xb0, 0x60, (byte) 0xd0, (byte) 0xf5, (byte) 0xa7, 0x10, (byte) 0x96, (byte) 0xe0,
                (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) 0xc5,
                0x05, 0x09, 'G', 'a', 't', 'e'};
        return record;
    }

    /**
     * Always wraps the advertisement for major 10001, minor 7, so two results differ only in RSSI.
     * The timestamp is the current elapsed-realtime clock, which Robolectric moves when the looper
     * idles.
     */
    private ScanResult result(int rssi) {
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC),
                ScanRecord.parseFromBytes(advertisement(10001, 7)), rssi, SystemClock.elapsedRealtimeNanos());
    }

    @Before
    public void device() {
        // The adapter is enabled before getBluetoothLeScanner is called, because Android returns
        // no scanner while Bluetooth is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The BLE feature and both location permissions are granted before any page opens, so
        // ranging and the detail search find the device able to scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    @Test
    public void rangeGetAndStop() throws Exception {
        H5Page page = H5Page.open();
        // startRanging answers at once. The check compares the reply's printed form, status then
        // data.
        assertEquals("success null", page.call("startRanging", "{\"uuid\":\"" + UUID + "\"}").toString());

        PendingIntent scan = null;
        // Of the active scans, only those started with a PendingIntent count. If there are
        // several, the last one found is kept.
        for (ShadowBluetoothLeScanner.ScanParams p : shadowOf(scanner).getActiveScans()) {
            if (p.pendingIntent() != null) {
                scan = p.pendingIntent();
            }
        }
        assertNotNull("AltBeacon scans for the page", scan);
        // The system delivers the scanner's batches to AltBeacon; a ranging pass ends after its scan period.
        for (int i = 0; i < 50 && BeaconInfo.getInstance().getBeaconsAll().isEmpty(); i++) {
            // Runs at most 50 rounds. Each round sends a fresh one-result batch at RSSI -70 to the
            // PendingIntent, runs 1.2 s of virtual time on the main looper so a scan period can
            // close, and gives 50 ms of real time to work the looper does not drive. The loop ends
            // as soon as BeaconInfo holds any beacon.
            Intent batch = new Intent()
                    .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(result(-70))));
            scan.send(app, 0, batch);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            Thread.sleep(50);
        }
        // getBeacons takes an empty argument and answers with a JSON array in its data.
        JSONArray beacons = new JSONArray(page.call("getBeacons", "").data);
        assertEquals(1, beacons.length());
        JSONObject beacon = beacons.getJSONObject(0);
        assertEquals(UUID, beacon.getString("uuid"));
        // Here major and minor come back as JSON numbers, while getBeaconDetail answers with
        // strings.
        assertEquals(10001, beacon.getInt("major"));
        assertEquals(7, beacon.getInt("minor"));
        assertEquals(-70, beacon.getInt("rssi"));
        assertEquals(MAC, beacon.getString("macAddress"));

        assertEquals("success null", page.call("stopRanging", "").toString());
        // After stopRanging the shadow must list no active scan of any kind.
        assertTrue(shadowOf(scanner).getActiveScans().isEmpty());
        // A new scan starts afresh, with the earlier results cleared.
        assertEquals("success null", page.call("startRanging", "{\"uuid\":\"" + UUID + "\"}").toString());
        // An empty array straight after the restart shows that beacons from the earlier pass were
        // dropped.
        assertEquals("[]", page.call("getBeacons", "").data);
        // Stops the second ranging so its scan does not stay registered past this test.
        page.call("stopRanging", "");
    }

    @Test
    public void beaconDetail() throws Exception {
        H5Page page = H5Page.open();
        // Uses send rather than call because the reply comes only after a scan. Major and minor
        // are passed as strings, and the UUID is upper-cased.
        H5Page.Call call = page.send("getBeaconDetail", "{\"uuid\":\"" + UUID.toUpperCase() + "\",\"major\":\"10001\",\"minor\":\"7\"}");
        // Sending the request must already have registered at least one ScanCallback.
        assertTrue(shadowOf(scanner).getScanCallbacks().size() > 0);
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            // Every registered callback gets the same match, at RSSI -61.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(-61));
        }
        // Gives the search 1.1 s of main-looper time to report before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Waits up to 2000 ms for the reply.
        H5Page.Reply reply = page.await(call, 2000);
        assertTrue(reply.success);
        JSONObject detail = new JSONObject(reply.data);
        assertEquals(UUID, detail.getString("uuid"));
        assertEquals("10001", detail.getString("major"));
        assertEquals("7", detail.getString("minor"));
        assertEquals("-61", detail.getString("rssi"));
        // The device name comes from the advertisement's name field. Only getBeaconDetail reports
        // it.
        assertEquals("Gate", detail.getString("deviceName"));
        assertEquals(MAC, detail.getString("macAddress"));

        // No such beacon within the 10 s search: the page is told it failed.
        call = page.send("getBeaconDetail", "{\"uuid\":\"" + UUID + "\",\"major\":\"10001\",\"minor\":\"8\"}");
        // Minor 8 is never advertised. The 12 s wait covers the whole 10 s search, so a reply must
        // exist and must report failure.
        reply = page.await(call, 12000);
        assertNotNull(reply);
        assertFalse(reply.success);
    }
}
