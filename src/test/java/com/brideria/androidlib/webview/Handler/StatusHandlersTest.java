/*
 * Tests the page's device, version and status calls, with the device state set through Robolectric
 * shadows before the page opens. deviceAndVersions fixes the Android ID, model and release, then
 * checks the JSON from getDeviceInfo and three plain-string replies. statusFromDevice turns GPS,
 * Bluetooth and Wi-Fi on with location granted, and expects true from each status call plus the
 * access point's BSSID and SSID. statusOffOrMissing leaves out the permission, turns Bluetooth off
 * and puts the device on a mobile network, then checks the false answers and the failure replies,
 * including the one for Wi-Fi with no access point.
 */
package com.brideria.androidlib.webview.Handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brideria.androidlib.H5Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Groups 3c (device and versions) and 3d (GPS, Bluetooth and Wi-Fi state), asked by the page
 * through the GaiaWebView interface, answered from the device state set through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusHandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the active network a connected one of the given type and sets the Wi-Fi connection
     * info. With a null bssid the SSID argument is ignored and the info keeps the shadow's
     * defaults. The tests use that case as "joined to no access point".
     */
    private void wifi(int type, String bssid, String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type given here is what separates Wi-Fi from mobile. With TYPE_MOBILE, getWifIStatus
        // answers false and getWifiInfo fails as not connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // A new WifiInfo is made on each call, so an earlier BSSID and SSID never carry over into
        // a later state.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (bssid != null) {
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setSSID(ssid);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void deviceAndVersions() throws Exception {
        // Written into secure settings before the page opens. getDeviceInfo reports it as
        // mobileID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("15");
        H5Page page = H5Page.open();

        JSONObject device = new JSONObject(page.call("getDeviceInfo", "").data);
        assertEquals("a1b2c3d4", device.getString("mobileID"));
        assertEquals("Pixel 9", device.getString("phoneModel"));
        assertEquals("15", device.getString("osVersion"));
        // The version calls reply with plain strings, not JSON.
        assertEquals("success 1.5.6", page.call("getVersionName", "").toString());
        assertEquals("success 1.0", page.call("getAppVersionName", "").toString());
        // initOriginalSDK succeeds with empty data.
        assertEquals("success ", page.call("initOriginalSDK", "").toString());
    }

    @Test
    public void statusFromDevice() throws Exception {
        // Location is granted here but not in statusOffOrMissing. That difference alone turns
        // gpsStatus from true to false while the provider stays enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        wifi(ConnectivityManager.TYPE_WIFI, "02:00:00:aa:bb:cc", "Office");
        H5Page page = H5Page.open();

        assertEquals("success true", page.call("gpsStatus", "").toString());
        assertEquals("success true", page.call("getBluetoothStatus", "").toString());
        assertEquals("success true", page.call("getWifIStatus", "").toString());
        // getWifiInfo answers with a JSON object carrying the access point's bssid and ssid.
        H5Page.Reply info = page.call("getWifiInfo", "");
        assertTrue(info.success);
        JSONObject json = new JSONObject(info.data);
        assertEquals("02:00:00:aa:bb:cc", json.getString("bssid"));
        assertEquals("Office", json.getString("ssid"));
    }

    @Test
    public void statusOffOrMissing() throws Exception {
        // The GPS provider is enabled but no location permission is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        wifi(ConnectivityManager.TYPE_MOBILE, null, null);
        H5Page page = H5Page.open();

        // GPS on but no location permission counts as off.
        assertEquals("success false", page.call("gpsStatus", "").toString());
        assertEquals("success false", page.call("getBluetoothStatus", "").toString());
        assertEquals("success false", page.call("getWifIStatus", "").toString());
        // With Bluetooth off, startRanging fails immediately with a text message rather than an
        // error code.
        assertEquals("fail 蓝牙未开启", page.call("startRanging", "{\"uuid\":\"e2c56db5-dffb-48d2-b060-d0f5a71096e0\"}").toString());

        // Granting location now means the next failure is the one for the mobile network.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("fail WI-FI未连接", page.call("getWifiInfo", "").toString());
        // On Wi-Fi but associated with no access point.
        wifi(ConnectivityManager.TYPE_WIFI, null, null);
        // With Wi-Fi active but no access point, the reply fails yet still carries JSON data, with
        // errorCode "0".
        H5Page.Reply none = page.call("getWifiInfo", "");
        assertFalse(none.success);
        assertEquals("0", new JSONObject(none.data).getString("errorCode"));
    }
}
