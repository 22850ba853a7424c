// Stand-in for Baidu's location fix (the location SDK is a closed device/server client): a fix
// from Android's LocationManager, its coordinates as the device gives them (no conversion to
// Baidu's frame; the map and search stand-ins use the same frame), its address from the nearest
// place of search.core.Places within 1000 m. No mock-location analysis: strategy 0, no real fix.
package com.baidu.location;

import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    private static final int LOCATION_WHERE_IN_CN = 1;
    private static final int LOCATION_WHERE_UNKNOW = 2;

    private final android.location.Location mFix;
    private int mLocType;
    private String mCountry, mProvince, mCity, mDistrict, mStreet, mStreetNumber, mAddrStr;
    private String mLocationDescribe;
    private List<Poi> mPoiList;

    BDLocation(android.location.Location fix, LocationClientOption option) {
        mFix = fix;
        // This stub only ever gives 61 or 161 and delivers nothing on failure, unlike Baidu's
        // client, which hands over failure location types such as 62 or 167.
        mLocType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        List<Places.Place> near = Places.near(new LatLng(fix.getLatitude(), fix.getLongitude()), 1000, null);
        if (near.isEmpty()) {
            return;
        }
        Places.Place place = near.get(0);
        if (option.isNeedAddress) {
            mCountry = place.country;
            mProvince = place.province;
            mCity = place.city;
            mDistrict = place.district;
            mStreet = place.street;
            mStreetNumber = place.number;
            mAddrStr = mCountry + mProvince + mCity + mDistrict + mStreet + mStreetNumber;
        }
        if (option.isNeedLocationDescribe) {
            mLocationDescribe = "在" + place.name + "附近";
        }
        if (option.isNeedLocationPoiList) {
            mPoiList = new ArrayList<>();
            for (Places.Place p : near) {
                mPoiList.add(new Poi(p.name));
            }
        }
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mFix.getLatitude();
    }

    public double getLongitude() {
        return mFix.getLongitude();
    }

    public float getRadius() {
        return mFix.getAccuracy();
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(mFix.getTime()));
    }

    /**
     * Fixed to wgs84 whatever coorType the option set; Baidu's SDK reports the type the fix was
     * converted to.
     */
    public String getCoorType() {
        return "wgs84";
    }

    public int getSatelliteNumber() {
        return mFix.getExtras() == null ? 0 : mFix.getExtras().getInt("satellites", 0);
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNumber() {
        return mStreetNumber;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getBuildingName() {
        return null;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public int getLocationWhere() {
        return "中国".equals(mCountry) ? LOCATION_WHERE_IN_CN : LOCATION_WHERE_UNKNOW;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }

    public int getMockGnssStrategy() {
        return 0;
    }

    public int getMockGnssProbability() {
        return 0;
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public double getDisToRealLocation() {
        return 0;
    }
}
