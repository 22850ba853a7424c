/*
 * Answers connectivity questions from the system ConnectivityManager, which is fetched once from
 * the application when the lazily created singleton is built. isAvailable is the check
 * AbsJsonObjectRequest makes before queuing a request, while the Wi-Fi and mobile checks look at
 * those specific network types.
 */
package com.brideria.mobile.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brideria.mobile.MainApplication;

public class NetModule {
    private static NetModule instance;

    private Context mContext;

    private ConnectivityManager manager;


    public static NetModule getModule() {
        synchronized (NetModule.class) {
            if (instance == null) {
                instance = new NetModule();
            }
        }
        return instance;
    }

    public String getName() {
        return NetModule.class.getName();
    }

    private NetModule() {
        instance = this;
        init();
    }

    public void init() {

        manager = (ConnectivityManager) MainApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isAvailable() {
        NetworkInfo info = this.manager.getActiveNetworkInfo();
        // Having no active network counts as unavailable.
        return info == null ? false : info.isAvailable();
    }

    public boolean isWifiType() {
        NetworkInfo netInfo = this.manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((netInfo != null) && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    public boolean isMobileType() {
        NetworkInfo netInfo = this.manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileAvailable = (netInfo != null) ? netInfo.getState().equals(NetworkInfo.State.CONNECTED) : false;
        // Reports mobile only when mobile is connected and Wi-Fi is not, so with both connected
        // isWifiType is true and this returns false.
        return isMobileAvailable && (!isWifiType());
    }

    public void destroy() {
    }
}
