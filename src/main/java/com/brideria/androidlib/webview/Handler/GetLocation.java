/*
 * Answers the page with the current location from the map Location singleton, as JSON holding
 * coordinates and an address string. A request with a timeout starts a Timer that calls
 * sendLocation every second, beginning after one second, until a valid fix is sent or the window
 * passes. Without a timeout, sendLocation runs once immediately. sendLocation checks the fix with
 * checkLocation, falls back to isTimeout when the fix is not valid, and cancels the timer on
 * either outcome. The callbacks, start time and timer are fields, so a new request replaces the
 * previous one's.
 */
package com.brideria.androidlib.webview.Handler;

import android.content.Context;
import android.text.TextUtils;

import com.brideria.androidlib.map.Location;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取手机当前位置
 */
public class GetLocation extends BridgeHandler {

    private final String TAG = GetLocation.class.getName();
    private Context mContext;

    //超时的处理
    private Timer timer;
    /**
     * Start of the polling window in milliseconds; 0 marks a request without a timeout.
     */
    private long starttime;
    /**
     * Window length in milliseconds, compared against the elapsed System.currentTimeMillis
     * difference.
     */
    private int timeout = 0;
    private CallBackFunction mFail;
    private CallBackFunction mSuccess;

    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            mContext = mWebview.getContext();

            mSuccess = success;
            mFail = fail;
            // A request without a timeout makes one attempt (see isTimeout).
            starttime = 0;

            //是否有timeout
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("timeout")) {
                    // The value is read as a string and parsed, so "5000" gives a five-second
                    // window. A non-numeric value throws before starttime is set, and the catch
                    // makes a single attempt.
                    timeout = Integer.valueOf(jsonObject.getString("timeout"));

                    timer = new Timer();
                    starttime = System.currentTimeMillis();

                    // With timeout 5000, the first tick that finds more than 5000 ms elapsed
                    // without a valid fix answers fail. Ticks, and any callbacks they make, run on
                    // the Timer's thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendLocation();
                        }
                    }, 1000, 1000);
                } else {
                    sendLocation();
                }
            } else {
                sendLocation();
            }
        } catch (Exception e) {
            sendLocation();
        }
    }

    /**
     * 检查定位是否正常
     *
     * @param location
     * @return
     */
    private Boolean checkLocation(com.brideria.androidlib.map.Location location) {
        String lattitude = String.valueOf(location.getLat());
        String Longitude = String.valueOf(location.getLng());

        // The int casts drop the fraction, so a pair with both coordinates inside (-1, 1), such as
        // 0.4 and -0.7, also counts as no fix.
        int lat = (int) location.getLat();
        int lng = (int) location.getLng();

        if (lattitude.equals("0.0") && Longitude.equals("0.0")) {
            return false;
        }

        if (lat == 0 && lng == 0) {
            return false;
        }
        return true;
    }

    private Boolean isTimeout() {
        // starttime stays 0 without a timeout, so a single attempt with no valid fix fails at
        // once.
        if (starttime > 0) {
            long endTime = System.currentTimeMillis();
            if ((endTime - starttime) > timeout) {
                return true;
            }

        } else {
            return true;
        }

        return false;
    }

    /**
     * 发送数据给web
     */
    private void sendLocation() {
        com.brideria.androidlib.map.Location location = com.brideria.androidlib.map.Location.getInstance().getLocation();

        // A valid fix is sent at once and stops the timer. An invalid one waits for the next tick
        // unless isTimeout reports that the window is over.
        if (checkLocation(location)) {
            if (null != timer) {
                timer.cancel();
            }

            try {
                double lat = location.getLat();
                double lng = location.getLng();

                JSONObject jsonLoc = new JSONObject();
                jsonLoc.put("lat", lat);
                jsonLoc.put("lng", lng);
                // amapLat and amapLng repeat lat and lng unchanged.
                jsonLoc.put("amapLat", lat);
                jsonLoc.put("amapLng", lng);

                jsonLoc.put("horizontalAccuracy", location.getHorizontalAccuracy());
                jsonLoc.put("streetNumber", location.getStreetNumber());
                jsonLoc.put("streetName", location.getStreetName());
                jsonLoc.put("districtName", location.getDistrictName());
                jsonLoc.put("cityName", location.getCityName());
                jsonLoc.put("provinceName", location.getProvinceName());
                jsonLoc.put("country", location.getCountry());


                String address = "";
                if (!TextUtils.isEmpty(location.getAddress())) {
                    address = location.getAddress();
                }

                // address is the full address plus one detail: the street number, else the first
                // POI name, else the location description. For example, "X Road" with no street
                // number and POI "Park" gives "X RoadPark".
                if (!TextUtils.isEmpty(location.getStreetNumber())) {
                    address += location.getStreetNumber();
                } else if (!TextUtils.isEmpty(location.getFirstPoiName())){
                    address += location.getFirstPoiName();
                } else if (!TextUtils.isEmpty(location.getLocationDescribe())){
                    address += location.getLocationDescribe();
                }

                jsonLoc.put("address", address);

                jsonLoc.put("locationDescribe", location.getLocationDescribe());


                mSuccess.onCallBack(jsonLoc.toString());
            } catch (Exception e) {
                // The timer is already cancelled here, so a JSON error after a valid fix answers
                // fail once and no further ticks follow.
                mFail.onCallBack("GetLocation Failed");
            }
        } else if (isTimeout()) {
            if (null != timer) {
                timer.cancel();
            }

            mFail.onCallBack("GetLocation Failed");
        }

    }

}
