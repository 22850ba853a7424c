// Stand-in for Baidu's LocationClient (the location SDK is a closed device/server client): fixes
// come from Android's LocationManager (GPS, and the network provider unless the mode is
// Device_Sensors), on the main thread, every scan span, or once when the span is below 1000 ms.
// The last known fix is handed on first. Fixes from a mock provider are dropped unless the
// option lets simulated GNSS through. Without location permission it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static boolean sAgreePrivacy;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * The privacy flag set through setAgreePrivacy is never read in this stub, so construction
     * always succeeds; Baidu's LocationClient throws here when privacy consent has not been given.
     */
    public LocationClient(Context context) throws Exception {
        mContext = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        if (mOption.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0,
                            mFixListener, Looper.getMainLooper());
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            mStarted = true;
            if (last != null) {
                Location first = last;
                mHandler.post(() -> deliver(first));
            }
        } catch (SecurityException e) {
            manager.removeUpdates(mFixListener);
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mFixListener);
        }
    }

    private void deliver(Location fix) {
        if (!mStarted || (fix.isMock() && !mOption.enableSimulateGnss)) {
            return;
        }
        if (mOption.scanSpan < 1000) {
            stop();
        }
        BDLocation location = new BDLocation(fix, mOption);
        for (BDLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
    }
}
