// Stand-in for Baidu's map SDK LatLng (the SDK is a closed renderer/server client): a point, in
// the frame the location stand-in reports and the place list is written in.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
