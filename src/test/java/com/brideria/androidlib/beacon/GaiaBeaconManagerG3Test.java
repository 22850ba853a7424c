/*
 * Drives GaiaBeaconManager's G3 connect, read, write and reset calls against a beacon simulated
 * with Robolectric's Bluetooth shadows. The setup starts the connection and publishes the service.
 * After that, serve idles the main looper, picks up each newly written frame, records it in
 * received and answers it through the GATT callback with a notification built by answer. Every
 * manager call reports through the one callback, which appends a mac, rssi and beacon triple to
 * answers. Tests therefore wait for a given answer count, then inspect the frame keys sent since
 * an index of received. setStatus lets a test make the answers to SET frames fail.
 */
package com.brideria.androidlib.beacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * GaiaBeaconManager's G3 calls against a G3 beacon played over Robolectric's GATT
 * shadows: the test answers each frame written to fe61 with a fe62 notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GaiaBeaconManagerG3Test {
    private static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * Password as hex text; the first test checks that the login frame carries the same 16 bytes
     * as KEY_PW.
     */
    private static final String PASSWORD = "00112233445566778899aabbccddeeff";
    /**
     * Key the simulated beacon returns after a login and for GET_AUTH_KEY; the manager reports it
     * back as lowercase hex in securityKey.
     */
    private static final byte[] KEY = bytes(0xa1, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xab, 0xac, 0xad, 0xae, 0xaf, 0xb0);

    private final Application app = RuntimeEnvironment.getApplication();
    private final GaiaBeaconManager manager = GaiaBeaconManager.getInstance();
    /**
     * One entry per callback invocation, in call order; serve's stop condition and the tests'
     * indexes both count these.
     */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Index 0 is the mac, 1 the rssi and 2 the BeaconObj, which is null when a call fails.
     */
    private final BeaconConnectCallbackG3 callback = (mac, rssi, beacon) -> answers.add(new Object[]{mac, rssi, beacon});
    /** The frames the beacon received, and the status it answers SET frames with. */
    private final List<byte[]> received = new ArrayList<>();
    /**
     * Status byte answered for every key the switch in answer does not list; 0 is success, and the
     * failure test shows that 1 makes the manager report a failure.
     */
    private int setStatus = 0;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    /**
     * Array already answered, compared by identity so serve answers each write once, however many
     * rounds pass before the next write.
     */
    private byte[] last;

    /**
     * Truncates each int to a byte, so values above 0x7f such as 0xa0 can be listed without casts.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    private static byte[] frame(int key, int status, byte[] data) {
        // Response layout: 0x04, 0xfc, the key, a length counting the status byte plus the data,
        // the status, then the data; for GET_NAME with "Gate" the length byte is 5.
        byte[] f = G3BleUtils.byteMerger(bytes(0x04, 0xfc, key, data.length + 1, status), data);
        return f;
    }

    /** The beacon's answer to one frame. */
    private byte[] answer(byte[] req) {
        // A frame starting 0x00 0xa0 is the login: it is answered 0x00 0xa0, then status 0 when
        // bytes 2 to 17 equal KEY_PW and 1 otherwise, then KEY.
        if (req[0] == 0x00 && (req[1] & 0xff) == 0xa0) {
            return G3BleUtils.byteMerger(bytes(0x00, 0xa0, Arrays.equals(Arrays.copyOfRange(req, 2, 18), KEY_PW) ? 0 : 1), KEY);
        }
        // Every other frame carries its key at index 2.
        switch (req[2]) {
            case G3BleUtils.GET_UUID: return frame(req[2], 0, bytes(0xe2, 0xc5, 0x6d, 0xb5, 0xdf, 0xfb, 0x48, 0xd2, 0xb0, 0x60, 0xd0, 0xf5, 0xa7, 0x10, 0x96, 0xe0));
            case G3BleUtils.GET_NAME: return frame(req[2], 0, "Gate".getBytes());
            // Multi-byte values are little-endian: 0x34, 0x12 reads back as major 4660, which is
            // 0x1234.
            case G3BleUtils.GET_MAJOR: return frame(req[2], 0, bytes(0x34, 0x12));
            case G3BleUtils.GET_INTERVAL: return frame(req[2], 0, bytes(100, 0));
            case G3BleUtils.GET_TXPWR: return frame(req[2], 0, bytes(5));
            case G3BleUtils.GET_MODE: return frame(req[2], 0, bytes(1));
            case G3BleUtils.GET_AUTH_KEY: return frame(req[2], 0, KEY);
            // Four little-endian bytes with only the low one set, read back as deviceTime "16".
            case G3BleUtils.GET_UNIXTIME: return frame(req[2], 0, bytes(0x10, 0, 0, 0));
            // Keys not listed above, which include every SET frame, get an empty payload and
            // setStatus.
            default: return frame(req[2], setStatus, new byte[0]);
        }
    }

    /**
     * Declared after answer but static, so it is initialised before any instance method runs.
     */
    private static final byte[] KEY_PW = bytes(0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88, 0x99, 0xaa, 0xbb, 0xcc, 0xdd, 0xee, 0xff);

    /** Runs the main thread, answering each new frame, until the callback has {@code count} answers. */
    private void serve(int count) {
        // At most 100 rounds, so a call that never answers ends the loop and the test fails on its
        // assertions instead of hanging.
        for (int i = 0; i < 100 && answers.size() < count; i++) {
            // Running queued main-thread work lets the manager react to the previous notification
            // and write its next frame.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest write is visible, so each round sees at most one new frame.
            byte[] w = shadowOf(gatt).getLatestWrittenBytes();
            if (w != null && w != last) {
                last = w;
                // Cloned so the record keeps the bytes as written, even if the array is changed
                // later.
                received.add(w.clone());
                // The answer arrives as a change of the notify characteristic, the path a real
                // notification takes to the manager.
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, answer(w));
            }
        }
    }

    private BeaconObj lastBeacon() {
        // Most recent answer; asserting its mac checks that it came for this beacon.
        Object[] a = answers.get(answers.size() - 1);
        assertEquals(MAC, a[0]);
        return (BeaconObj) a[2];
    }

    @Before
    public void beacon() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // connectG3 runs before the GATT is looked up, because the connection it opens is what the
        // shadow records; the last recorded one is taken.
        manager.connectG3(app, MAC, PASSWORD, callback);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        // Write and notify characteristics under the G3BleUtils UUIDs, so the manager's service
        // discovery finds them.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(G3BleUtils.SERVICEUU_ID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_SEND),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_RECIVE),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The notify characteristic carries the DESCRIPTOR_ID descriptor so the manager can find
        // it when enabling notifications.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(G3BleUtils.DESCRIPTOR_ID), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the manager's request to enable notifications on this characteristic succeed under
        // the shadow.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Reporting the connection last starts the manager's flow; its first write, the login,
        // waits in the main looper until serve runs it.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    @Test
    public void connectReadWriteReset() {
        serve(1);
        // Frame 0 is the login: 0x00 0xa0 followed by the password's 16 raw bytes.
        assertArrayEquals(G3BleUtils.byteMerger(bytes(0x00, 0xa0), KEY_PW), received.get(0));
        assertEquals("a1a2a3a4a5a6a7a8a9aaabacadaeafb0", lastBeacon().securityKey);

        manager.getConfigG3(MAC, callback);
        serve(2);
        BeaconObj read = lastBeacon();
        assertEquals("e2c56db5dffb48d2b060d0f5a71096e0", read.uuid);
        assertEquals("Gate", read.deviceName);
        // 4660 is 0x1234, from the little-endian pair 0x34, 0x12.
        assertEquals(4660, read.major);
        assertEquals(100, read.ADVInterval);
        assertEquals("0dBm", read.txPower);
        assertEquals(1, read.deviceMode);
        assertEquals("16", read.deviceTime);
        // The read order, without the frames nothing parses (MAC, battery and temperature).
        assertEquals(Arrays.asList(6, 4, 8, 20, 22, 14, 28, 35), keysSince(1));

        BeaconG3WriteRequest request = new BeaconG3WriteRequest();
        request.paramObj = new BeaconObj();
        request.paramObj.deviceName = "Hall";
        request.paramObj.major = 258;
        request.paramObj.txPower = "4dBm";
        request.paramObj.ADVInterval = 5;
        request.paramObj.securityKey = PASSWORD;
        // The set writes frames 9 to 13 of received.
        manager.setConfigG3(MAC, request, callback);
        serve(3);
        assertEquals(MAC, answers.get(2)[0]);
        // Interval 5 is out of range, so it is not written; mode 0 is.
        assertEquals(Arrays.asList(13, 3, 7, 21, 27), keysSince(9));
        // Frame 11 is key 7 with header 0x01 0xfc, length 2 and data 0x02, 0x01: major 258 is
        // 0x0102, written low byte first.
        assertArrayEquals(bytes(0x01, 0xfc, 0x07, 0x02, 0x02, 0x01), received.get(11));

        manager.resetG3(MAC, callback);
        serve(4);
        // Reset adds frames 14 and 15.
        assertEquals(Arrays.asList(34, 13), keysSince(14));
        assertEquals(MAC, answers.get(3)[0]);
    }

    @Test
    public void failuresAnswerAddressZeroNull() {
        serve(1);
        // From here on every SET frame is answered with status 1.
        setStatus = 1;
        manager.resetG3(MAC, callback);
        serve(2);
        // The failed reset reports rssi 0 and no beacon.
        assertEquals(0, answers.get(1)[1]);
        assertNull(answers.get(1)[2]);

        // After disconnecting, every call fails at once without writing.
        manager.disConnectG3();
        int sent = received.size();
        manager.getConfigG3(MAC, callback);
        // The answer is already there without serve, so the call fails synchronously.
        assertEquals(3, answers.size());
        assertNull(answers.get(2)[2]);
        assertEquals(sent, received.size());
    }

    @Test
    public void unparsableValuesLeftOutAndConnectFailureAnswers() {
        serve(1);
        // A blank time and a UUID and key with a non-hex digit are left out; mode and name are
        // written.
        BeaconG3WriteRequest request = new BeaconG3WriteRequest();
        request.paramObj = new BeaconObj();
        request.paramObj.deviceName = "Hall";
        request.paramObj.deviceTime = "";
        request.paramObj.uuid = "fda50693-a4e2-4fb1-afcf-c6eb0764782g";
        request.paramObj.securityKey = "g0112233445566778899aabbccddeeff";
        manager.setConfigG3(MAC, request, callback);
        serve(2);
        // The answer still carries the beacon's mac, although two fields were left out.
        assertEquals(MAC, lastBeacon().macAddress);
        assertEquals(Arrays.asList(13, 3), keysSince(1));

        // Without the connect permission the connection cannot start, and the caller is told.
        shadowOf(device).setShouldThrowSecurityExceptions(true);
        // The answer comes back at once, without serve, and carries no beacon.
        manager.connectG3(app, MAC, PASSWORD, callback);
        assertEquals(3, answers.size());
        assertNull(answers.get(2)[2]);
    }

    /**
     * Collects byte 2 of each frame from index from; in the login frame that byte belongs to the
     * password, so callers start at 1 or later.
     */
    private List<Integer> keysSince(int from) {
        List<Integer> keys = new ArrayList<>();
        for (byte[] r : received.subList(from, received.size())) {
            keys.add((int) r[2]);
        }
        return keys;
    }
}
