// Stand-in for Baidu's map gesture settings (the map SDK is a closed renderer); MapView reads them
// when the user drags or pinches.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
