// Stand-in for Baidu's location listener (the location SDK is a closed device/server client).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
