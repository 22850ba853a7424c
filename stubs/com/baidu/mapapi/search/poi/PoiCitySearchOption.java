// Stand-in for Baidu's in-city place search request (the SDK asks Baidu's servers).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.base.LanguageType;

public class PoiCitySearchOption {
    String city;
    String keyword;
    /**
     * PoiSearch never reads this, unlike the real SDK, which answers in the chosen language.
     */
    LanguageType language = LanguageType.LanguageTypeChinese;
    int pageNum = 0;
    int pageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption language(LanguageType language) {
        this.language = language;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
