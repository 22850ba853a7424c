// Stand-in for Baidu's abstract location listener (the location SDK is a closed device/server
// client).
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
