/*
 * Keeps one shared location fix in a single instance built in advance. Writers call the
 * synchronized setters one field at a time. Readers take a snapshot with getLocation and read it
 * through the getters. The snapshot is a separate Location, so later writes to the shared instance
 * don't change it, though it shares the mock and JSON objects by reference.
 */
package com.brideria.androidlib.map;

import org.json.JSONObject;

/**
 * 位置信息：进程内最近一次定位结果
 * The last fix of the process: GaiaLocationManager and the map views write it field by field,
 * GetLocation and the map views read it.
 */
public class Location {
    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final Location instance = new Location();

    private double lat;
    private double lng;
    private double horizontalAccuracy;
    private String address;
    private String country;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String streetName;
    private String streetNumber;
    private String locationDescribe;
    private String firstPoiName;
    private String time;
    private int errorCode;
    private int locationWhere;
    private LocationMock locationMock;
    /**
     * Stored by reference, so if the JSONObject is changed later, every snapshot that holds it
     * shows the change.
     */
    private JSONObject nativeOrigialLocationInfo;

    public static Location getInstance() {
        return instance;
    }

    /**
     * A copy of the fields as they are now, so a reader on another thread sees one fix.
     */
    public synchronized Location getLocation() {
        // The implicit constructor gives a fresh object with zero and null fields, not the shared
        // instance. Each field is then copied while this instance's lock is held, so no setter can
        // run in the middle of the copy.
        Location copy = new Location();
        copy.lat = lat;
        copy.lng = lng;
        copy.horizontalAccuracy = horizontalAccuracy;
        copy.address = address;
        copy.country = country;
        copy.provinceName = provinceName;
        copy.cityName = cityName;
        copy.districtName = districtName;
        copy.streetName = streetName;
        copy.streetNumber = streetNumber;
        copy.locationDescribe = locationDescribe;
        copy.firstPoiName = firstPoiName;
        copy.time = time;
        copy.errorCode = errorCode;
        copy.locationWhere = locationWhere;
        // These are reference copies: the source and the copy share the same mock and JSON object.
        copy.locationMock = locationMock;
        copy.nativeOrigialLocationInfo = nativeOrigialLocationInfo;
        return copy;
    }

    /**
     * Getters take no lock. On a copy from getLocation, all their values come from one moment.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getFirstPoiName() {
        return firstPoiName;
    }

    /**
     * Each setter locks the instance, so it can't run while getLocation is copying. A fix written
     * over several calls becomes visible field by field as each call lands.
     */
    public synchronized void setLat(double lat) {
        this.lat = lat;
    }

    public synchronized void setLng(double lng) {
        this.lng = lng;
    }

    public synchronized void setHorizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public synchronized void setAddress(String address) {
        this.address = address;
    }

    public synchronized void setCountry(String country) {
        this.country = country;
    }

    public synchronized void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public synchronized void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public synchronized void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public synchronized void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public synchronized void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public synchronized void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public synchronized void setFirstPoiName(String firstPoiName) {
        this.firstPoiName = firstPoiName;
    }

    public synchronized void setTime(String time) {
        this.time = time;
    }

    public synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public synchronized void setLocationWhere(int locationWhere) {
        this.locationWhere = locationWhere;
    }

    /**
     * Stored by reference like the JSON info, and getLocation passes this same object on.
     */
    public synchronized void setLocationMock(LocationMock locationMock) {
        this.locationMock = locationMock;
    }

    public synchronized void setNativeOrigialLocationInfo(JSONObject nativeOrigialLocationInfo) {
        this.nativeOrigialLocationInfo = nativeOrigialLocationInfo;
    }
}
