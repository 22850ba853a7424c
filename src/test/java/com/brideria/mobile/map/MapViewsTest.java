/*
 * Drives the GaiaAMapPunchSetView and BaiduMapView managers as JS does, and collects the data
 * array of each MAP_ADDRESS_LIST event into lists. startApp launches MainActivity, grants both
 * location permissions, enables the GPS provider and zeroes the shared Location; a zero lat/lng
 * there means no last fix. Tests set latlngAddress or dispatch command "1", then read last(),
 * which idles the main looper before taking the newest list. fix feeds a GPS reading through the
 * shadow LocationManager, and drag pans the map with a touch sequence. stopLocation stops any
 * location updates a test left running.
 */
package com.brideria.mobile.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideria.androidlib.map.GaiaLocationManager;
import com.brideria.androidlib.map.Location;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;
import com.brideria.mobile.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The two map views as JS drives them: props and commands by name, MAP_ADDRESS_LIST read by a JS listener. */
@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    // The middle of the stand-in's place list: 22 places within 1500 m, the nearest 60 m north.
    private static final double LAT = 30.2741, LNG = 120.1551;

    /**
     * Each entry is the data array of one MAP_ADDRESS_LIST event, in order of arrival.
     */
    private final List<JSONArray> lists = new ArrayList<>();
    private MainActivity activity;
    private ThemedReactContext context;
    private ReactInstanceManager host;
    private ShadowLocationManager device;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext js = (ReactApplicationContext) host.getCurrentReactContext();
        context = new ThemedReactContext(js, activity);
        js.addJSEventListener((viewId, name, data) -> {
            if ("MAP_ADDRESS_LIST".equals(name)) {
                try {
                    // The event data prints as JSON wrapped in a NativeMap object; only its data
                    // array is kept.
                    lists.add(new JSONObject(data.toString()).getJSONObject("NativeMap").getJSONArray("data"));
                } catch (Exception e) {
                    // Rethrown as an AssertionError so that a malformed payload fails the test
                    // instead of being lost inside the listener.
                    throw new AssertionError(e);
                }
            }
        });
        // Granting both permissions lets the views register location listeners on the shadow
        // manager, which the tests inspect.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location is a shared singleton; zeroing it keeps a fix from an earlier test from being
        // taken as the last one.
        Location.getInstance().setLat(0);
        Location.getInstance().setLng(0);
    }

    @After
    public void stopLocation() {
        GaiaLocationManager.getInstance(activity).stopLocation();
    }

    @SuppressWarnings("unchecked")
    private ViewManager<View> manager(String name) {
        return host.getViewManagers().get(name);
    }

    private static ReadableMap point(boolean flag, double lat, double lng) {
        // flag true means use the given coordinates; with false the view finds its own position,
        // as the last-fix test shows.
        return WritableNativeMap.of(Map.of("flag", flag, "latitude", lat, "longitude", lng));
    }

    private JSONArray last() {
        // Results can be posted to the main looper, so it is idled before the newest list is read;
        // an empty lists throws here.
        shadowOf(Looper.getMainLooper()).idle();
        return lists.get(lists.size() - 1);
    }

    private static List<String> names(JSONArray data) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private void fix(double lat, double lng) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragged dx pixels across the map. */
    private static void drag(View view, float dx) {
        View map = view.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        // Down at (600,400), a move by dx 50 ms later and up after 100 ms; each event is recycled
        // once dispatched.
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600 + dx, 400, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 600 + dx, 400, 0)}) {
            map.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling lets the map finish the pan and any search it posts before the caller checks
        // lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void punchSetViewListsThePlacesNearItsPoint() throws Exception {
        ViewManager<View> punchSet = manager("GaiaAMapPunchSetView");
        View view = punchSet.createView(context);
        punchSet.updateProperty(view, "latlngAddress", point(true, LAT, LNG));

        JSONObject first = last().getJSONObject(0);
        assertEquals("青柳大厦", first.getString("name"));
        assertEquals("青柳路1号", first.getString("address"));
        // 30.274639 - 30.2741 = 0.000539 degrees of latitude, about 60 m north, with the longitude
        // unchanged.
        assertEquals("30.274639", first.getString("lat"));
        assertEquals("120.1551", first.getString("lng"));

        punchSet.onDropViewInstance(view);
        drag(view, -500);
        // After onDropViewInstance a pan sends nothing, so only the list sent for the prop
        // remains.
        assertEquals(1, lists.size());
    }

    @Test
    public void nearbySearchTakes1500mPagesOf20AndReportsNone() throws Exception {
        ViewManager<View> punchSet = manager("GaiaAMapPunchSetView");
        View view = punchSet.createView(context);

        // Command "1" runs the nearby search from flag, latitude and longitude; with 22 places in
        // range it returns a page of 20, ending with 枫林银行.
        punchSet.dispatchCommand(view, "1", WritableNativeArray.of(true, LAT, LNG, "k"));
        List<String> page = names(last());
        assertEquals(20, page.size());
        assertEquals("枫林银行", page.get(19));

        // 静安图书馆 lies 1524 m away.
        punchSet.dispatchCommand(view, "1", WritableNativeArray.of(true, 30.2551, 120.1571));
        // From this point only three places fall within 1500 m.
        assertEquals(List.of("星河影院", "东园停车场", "望湖酒店"), names(last()));

        punchSet.dispatchCommand(view, "1", WritableNativeArray.of(true, 30.5, 120.5));
        // Far from every place the search still sends an event, carrying an empty array.
        assertEquals(0, last().length());
    }

    @Test
    public void searchradiusBoundsTheNearbySearchAndAPan() throws Exception {
        ViewManager<View> punchSet = manager("GaiaAMapPunchSetView");
        View view = punchSet.createView(context);
        // Set before latlngAddress, so the search the point starts already uses 300 m.
        punchSet.updateProperty(view, "searchradius", 300);
        punchSet.updateProperty(view, "latlngAddress", point(true, LAT, LNG));
        // 明湖小学 lies 299.7 m away, 河坊便利店 359.6 m.
        assertEquals(List.of("青柳大厦", "桂香书店", "云栖咖啡", "松石公寓", "明湖小学"), names(last()));

        drag(view, -500);
        // The pan's search keeps the 300 m bound, so only one place lies in range of the new
        // centre.
        assertEquals(List.of("枫林银行"), names(last()));
    }

    @Test
    public void withoutAPointTheLastFixIsUsedElseAFreshOne() throws Exception {
        ViewManager<View> punchSet = manager("GaiaAMapPunchSetView");
        // A non-zero shared lat/lng counts as a last fix: with flag false the view searches there
        // and registers no location listener.
        Location.getInstance().setLat(30.0503);
        Location.getInstance().setLng(120.0302);
        punchSet.updateProperty(punchSet.createView(context), "latlngAddress", point(false, 0, 0));
        assertEquals("富春茶社", names(last()).get(0));
        assertTrue(device.getLocationUpdateListeners().isEmpty());

        Location.getInstance().setLat(0);
        Location.getInstance().setLng(0);
        lists.clear();
        // With lat/lng zeroed, flag false sends nothing yet and instead registers a listener to
        // wait for a fix.
        punchSet.updateProperty(punchSet.createView(context), "latlngAddress", point(false, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lists.isEmpty());
        assertFalse(device.getLocationUpdateListeners().isEmpty());

        // The single fix starts the search, is stored in Location, and leaves no listener
        // registered afterwards.
        fix(30.2746, 120.1551);
        assertEquals("青柳大厦", names(last()).get(0));
        assertEquals(30.2746, Location.getInstance().getLat(), 0);
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void onlyAUserPanSearchesAgainAndIsfromclockLocksIt() throws Exception {
        ViewManager<View> punchSet = manager("GaiaAMapPunchSetView");
        View view = punchSet.createView(context);
        punchSet.updateProperty(view, "latlngAddress", point(true, LAT, LNG));
        // Idling here confirms the prop alone sent one list, so the pan's list can be counted
        // separately.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lists.size());

        // 500 px to the left at zoom 17 (2 m a pixel): the centre moves 1000 m east.
        drag(view, -500);
        // The user's pan adds exactly one list, headed by 枫林银行.
        assertEquals(2, lists.size());
        assertEquals("枫林银行", names(last()).get(0));

        // With isfromclock true a pan sends no new list, so the count stays at 2.
        punchSet.updateProperty(view, "isfromclock", true);
        drag(view, 500);
        assertEquals(2, lists.size());
    }

    @Test
    public void baiduMapViewListsGeocodedPlacesShowsItsInfoWindowAndStopsWhenDropped() throws Exception {
        ViewManager<View> baiduMap = manager("BaiduMapView");
        View view = baiduMap.createView(context);
        baiduMap.updateProperty(view, "latlngAddress", point(true, LAT, LNG));
        List<String> page = names(last());
        // This view sends 10 places per search rather than 20.
        assertEquals(10, page.size());
        assertEquals("青柳大厦", page.get(0));

        // The infoWindow prop draws title and subtitle into a bitmap that becomes the map's first
        // child; a bitmap with non-zero size shows it was rendered.
        baiduMap.updateProperty(view, "infoWindow", WritableNativeMap.of(Map.of(
                "latitude", LAT, "longitude", LNG, "title", "打卡点", "subtitle", "青柳路1号")));
        ViewGroup map = view.findViewById(R.id.map);
        BitmapDrawable window = (BitmapDrawable) ((ImageView) map.getChildAt(0)).getDrawable();
        assertTrue(window.getBitmap().getWidth() > 0 && window.getBitmap().getHeight() > 0);

        // With flag false the fix also fills Location's city and street names for that point.
        baiduMap.updateProperty(view, "latlngAddress", point(false, 0, 0));
        fix(30.0503, 120.0302);
        assertEquals("富春茶社", names(last()).get(0));
        assertEquals("杭州市", Location.getInstance().getCityName());
        assertEquals("富春街", Location.getInstance().getStreetName());

        baiduMap.onDropViewInstance(view);
        // Dropping the view removes its location listener.
        assertTrue(device.getLocationUpdateListeners().isEmpty());
        int sent = lists.size();
        drag(view, -500);
        // After the drop a pan sends no list, so the count stays where it was.
        assertEquals(sent, lists.size());
    }
}
