/*
 * Adapts location fixes from a Baidu LocationClient into a callback with separate success and
 * failure paths.
 */
package com.brideria.mobile.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class BaiduLocationListener implements BDLocationListener {

   private ReactLocationCallback mCallback;

    /**
     * Registering in the constructor means building the listener is enough to receive fixes; with
     * a null client it is registered nowhere.
     */
    public BaiduLocationListener(LocationClient client,ReactLocationCallback callback){
        this.mCallback = callback;
        if (client != null){
            client.registerLocationListener(this);
        }
    }

    public interface ReactLocationCallback{
        void onSuccess(BDLocation location);
        void onFailure(BDLocation location);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes with no province are dropped and reach neither callback; GPS, network and offline
        // types count as success and all others as failure.
        if (bdLocation == null || bdLocation.getProvince() == null)
            return;
        int locType = bdLocation.getLocType();
        if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation){
            if (mCallback != null)
                mCallback.onSuccess(bdLocation);
        }else{
            if (mCallback != null)
                mCallback.onFailure(bdLocation);
        }
    }
}
