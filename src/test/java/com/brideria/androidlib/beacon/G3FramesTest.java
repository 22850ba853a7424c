package com.brideria.androidlib.beacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The G3 frames: what a write request turns into, and which answers the parser takes.
 */
@RunWith(RobolectricTestRunner.class)
public class G3FramesTest {
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    @Test
    public void writeRequestFrames() {
        BeaconG3WriteRequest request = new BeaconG3WriteRequest();
        request.paramObj = new BeaconObj();
        request.paramObj.uuid = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
        request.paramObj.deviceTime = "1700000000123";
        request.paramObj.deviceMode = 2;
        request.paramObj.major = 65535;
        request.paramObj.txPower = "5dBm";
        request.paramObj.resetModifyCount = true;
        HashMap<Byte, byte[]> map = request.getWriteRequestOrderMap();
        // Mode 2, major 65535 and "5dBm" are out of range and left out.
        assertEquals(3, map.size());
        assertArrayEquals(b(0x01, 0xfc, 0x05, 0x10, 0xfd, 0xa5, 0x06, 0x93, 0xa4, 0xe2, 0x4f, 0xb1, 0xaf, 0xcf, 0xc6, 0xeb, 0x07, 0x64, 0x78, 0x25),
                map.get(G3BleUtils.SET_UUID));
        // Milliseconds are cut to seconds, sent low byte first: 1700000000 = 0x6553F100.
        assertArrayEquals(b(0x01, 0xfc, 0x21, 0x04, 0x00, 0xf1, 0x53, 0x65), map.get(G3BleUtils.SET_UNIXTIME));
        assertArrayEquals(b(0x01, 0xfc, 0x22, 0x01, 0x00), map.get(G3BleUtils.UUID_CHANGENUM_RESET));

        // Raw payloads are framed as given; nothing to write gives no map.
        BeaconG3WriteRequest raw = new BeaconG3WriteRequest();
        raw.major = b(0x11, 0x27);
        assertArrayEquals(b(0x01, 0xfc, 0x07, 0x02, 0x11, 0x27), raw.getWriteRequestOrderMap().get(G3BleUtils.SET_MAJOR));
        BeaconG3WriteRequest empty = new BeaconG3WriteRequest();
        empty.paramObj = new BeaconObj();
        empty.paramObj.deviceMode = 5;
        assertNull(empty.getWriteRequestOrderMap());
    }

    @Test
    public void answersTheParserTakes() {
        BeaconObj obj = new BeaconObj();
        assertTrue(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x16, 0x02, 0x00, 0x07), G3BleUtils.GET_TXPWR, obj));
        assertEquals("4dBm", obj.txPower);
        assertTrue(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x1b, 0x01, 0x00), G3BleUtils.SET_AUTH_KEY, obj));
        // A power index past the table, another order's echo, a request header, a failure status,
        // a short UUID and a name longer than its frame are refused.
        assertFalse(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x16, 0x02, 0x00, 0x08), G3BleUtils.GET_TXPWR, obj));
        assertFalse(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x08, 0x03, 0x00, 0x01, 0x00), G3BleUtils.GET_INTERVAL, obj));
        assertFalse(G3BleUtils.handleResponse(b(0x01, 0xfc, 0x07, 0x01, 0x00), G3BleUtils.SET_MAJOR, obj));
        assertFalse(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x07, 0x01, 0x01), G3BleUtils.SET_MAJOR, obj));
        assertFalse(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x06, 0x11, 0x00, 0x01), G3BleUtils.GET_UUID, obj));
        assertFalse(G3BleUtils.handleResponse(b(0x04, 0xfc, 0x04, 0x09, 0x00, 'G', 'a'), G3BleUtils.GET_NAME, obj));
        assertEquals(0, obj.major);

        // The authentication answer: the device's key, an accepted one without key, a refusal.
        byte[] withKey = new byte[19];
        withKey[1] = (byte) 0xa0;
        withKey[3] = 0x5a;
        assertEquals(0x5a, G3BleUtils.getAuthAESFromDevice(withKey)[0]);
        assertArrayEquals(b(0), G3BleUtils.getAuthAESFromDevice(b(0x00, 0xa0, 0x00)));
        assertNull(G3BleUtils.getAuthAESFromDevice(b(0x00, 0xa0, 0x01)));
        assertTrue(G3BleUtils.isAuthResponse(withKey));
        assertFalse(G3BleUtils.isAuthResponse(b(0x04, 0xfc, 0x1c)));
    }
}
