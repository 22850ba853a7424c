/*
 * Serializable record of one POI search hit: name, address and coordinates.
 */
package com.brideria.androidlib.map.entitys;

import java.io.Serializable;

/**
 * 地图Poi检索信息实体类
 */
public class PoiObject implements Serializable {
    public String name;
    public String address;
    public double lng;
    public double lat;
}
