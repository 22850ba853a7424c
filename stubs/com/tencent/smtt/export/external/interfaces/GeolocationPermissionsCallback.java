// Stand-in for Tencent X5's GeolocationPermissionsCallback: the page's geolocation prompt answer.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
