package com.brideria.androidlib.webview.Handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brideria.androidlib.H5Page;
import com.brideria.androidlib.map.GaiaLocationManager;
import com.brideria.androidlib.map.Location;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/**
 * Group 3f: startLocation, getLocation and stopLocation asked by the page through the GaiaWebView
 * interface, answered from fixes the device reports (Robolectric's ShadowLocationManager).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowLocationManager device;

    @Before
    public void gpsOnAndAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location.getInstance().setLat(0);
        Location.getInstance().setLng(0);
    }

    @After
    public void stop() {
        GaiaLocationManager.getInstance(app).stopLocation();
    }

    /** A fix a second after the last one (the client asks for one a second). */
    private void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        device.simulateLocation(fix);
        H5Page.idle();
    }

    @Test
    public void locationFromTheDevice() throws Exception {
        H5Page page = H5Page.open();
        assertEquals("success ", page.call("startLocation", "").toString());
        // Both coordinates hold "0.0" in their text.
        fix(30.05, 120.03);

        H5Page.Reply reply = page.call("getLocation", "");
        assertTrue(reply.success);
        JSONObject json = new JSONObject(reply.data);
        assertEquals(30.05, json.getDouble("lat"), 0);
        assertEquals(120.03, json.getDouble("lng"), 0);
        assertEquals(8, json.getDouble("horizontalAccuracy"), 0);
        assertEquals("杭州市", json.getString("cityName"));
        assertEquals("富春街", json.getString("streetName"));
        assertEquals("中国浙江省杭州市富阳区富春街5号5号", json.getString("address"));
        assertEquals("在富春茶社附近", json.getString("locationDescribe"));

        assertEquals("success ", page.call("stopLocation", "").toString());
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixChecksAndTimeout() throws Exception {
        H5Page page = H5Page.open();
        // No fix yet and no timeout: one look, and fail.
        assertEquals("fail GetLocation Failed", page.call("getLocation", "").toString());

        page.call("startLocation", "");
        // Less than a degree from 0,0 both ways counts as no fix; polling goes on until a real one comes.
        fix(0.4, 0.2);
        H5Page.Call call = page.send("getLocation", "{\"timeout\":\"4000\"}");
        assertNull(page.await(call, 1500));
        fix(30.05, 120.03);
        H5Page.Reply reply = page.await(call, 2000);
        assertTrue(reply.success);
        assertEquals(30.05, new JSONObject(reply.data).getDouble("lat"), 0);

        fix(0.4, 0.2);
        // Without a timeout, while the time of the request before has not run out: fail too.
        assertEquals("fail GetLocation Failed", page.call("getLocation", "").toString());
        call = page.send("getLocation", "{\"timeout\":\"1200\"}");
        assertEquals("fail GetLocation Failed", page.await(call, 4000).toString());
    }
}
