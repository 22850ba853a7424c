// Stand-in for Baidu's map status change (the map SDK is a closed renderer).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    MapStatusUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(mTarget != null ? mTarget : current.target,
                Float.isNaN(mZoom) ? current.zoom : BaiduMap.clampZoom(mZoom));
    }
}
