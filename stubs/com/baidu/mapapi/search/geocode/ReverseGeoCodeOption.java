// Stand-in for Baidu's reverse-geocoding request (the SDK asks Baidu's servers).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.base.LanguageType;

public class ReverseGeoCodeOption {
    LatLng location;
    /**
     * GeoCoder never reads this, unlike the real SDK, which answers in the chosen language.
     */
    LanguageType language = LanguageType.LanguageTypeChinese;
    int newVersion;
    // Defaults as documented: places within 1000 m, first page of 10.
    int radius = 1000;
    int pageNum = 0;
    int pageSize = 10;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoCodeOption language(LanguageType language) {
        this.language = language;
        return this;
    }

    public ReverseGeoCodeOption newVersion(int newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ReverseGeoCodeOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public ReverseGeoCodeOption pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
