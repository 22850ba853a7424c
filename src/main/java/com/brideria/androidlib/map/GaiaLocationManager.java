/*
 * Wraps the map SDK's LocationClient in one lazily built manager: getInstance creates it,
 * initLocation applies the options from getBaiduDefaultOption and registers baidulocationListener,
 * and startLocation begins updates. Each GPS, network or offline fix is copied by setLocationInfo
 * onto the object from Location.getInstance() and then passed to the one callback set by
 * registCallback. stopLocation stops the client, clears the instance and releases the listener and
 * geocoder, so a later getInstance starts over with no callback. getAddressTranslation reuses the
 * same GeoCoder for reverse geocoding with a caller's listener.
 */
package com.brideria.androidlib.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.base.LanguageType;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.google.gson.Gson;

/**
 * 自定义位置服务类
 */
public class GaiaLocationManager {
    private static Context context;
    private static GaiaLocationManager instance;
    /**
     * One callback at a time; while it is null, fixes are still stored in Location but reported to
     * no one.
     */
    private LocationCallback mCallback;
    private LocationClient mLocationClient = null;
    private LocationClientOption locationOption = null;

    private Gson gson;
    /**
     * Static lock shared by startLocation and stopLocation, so a start and a stop never overlap,
     * even across an old and a new instance.
     */
    private static Object objLock = new Object();

    private GeoCoder mCoder;
    /**
     * 默认定位服务配置
     *
     * @return
     */
    private LocationClientOption getBaiduDefaultOption() {
        // Called only from initLocation, so LocationConstant.Device_Sensors is read once per
        // manager: true gives device-only locating, false high accuracy, and a later change
        // applies only after stopLocation and a new getInstance.
        LocationClientOption miniDefaultOption = new LocationClientOption();
        if(LocationConstant.Device_Sensors){
            miniDefaultOption
                    .setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        }else {
            miniDefaultOption
                    .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        }
        // Fixes come in bd09ll coordinates, which LocationView hands to the map and the nearby
        // search without conversion.
        miniDefaultOption.setCoorType("bd09ll");
        miniDefaultOption.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        // Asks for a fix every 1000 ms while started; LocationView stops after its first
        // successful fix.
        miniDefaultOption.setScanSpan(1000);

        miniDefaultOption.setOpenGnss(true); // 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        miniDefaultOption.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        miniDefaultOption.setIgnoreKillProcess(false); // 定位SDK内部是一个service，并放到了独立进程。 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        miniDefaultOption.SetIgnoreCacheException(false); // 设置是否收集CRASH信息，默认收集
        // 5 * 60 * 1000 = 300000 ms, that is five minutes.
        miniDefaultOption.setWifiCacheTimeOut(5 * 60 * 1000);
        miniDefaultOption.setEnableSimulateGnss(false); // 设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        miniDefaultOption.setNeedNewVersionRgc(true); // 设置是否需要最新版本的地址信息。默认需要，即参数为true
        miniDefaultOption.setIsNeedAddress(true);
        miniDefaultOption.setNeedNewVersionRgc(true);
        //获取位置描述信息
        miniDefaultOption.setIsNeedLocationDescribe(true);
        //获取周边POI信息
        miniDefaultOption.setIsNeedLocationPoiList(true);
        return miniDefaultOption;
    }

    //定位构造函数
    private GaiaLocationManager(Context context) {
        // The static field must be set before initLocation, which builds the client from it.
        this.context = context;
        initLocation();
        gson = new Gson();
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * The class lock makes concurrent first calls build one manager; once it exists the context
     * argument is ignored until stopLocation clears it.
     */
    public static GaiaLocationManager getInstance(Context context) {
        synchronized (GaiaLocationManager.class) {
            if (instance == null) {
                instance = new GaiaLocationManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 初始化百度地图SDK定位配置，注册接收器回调
     */
    private void initLocation() {
        // Exceptions are printed and swallowed, so a failure part way leaves later fields unset,
        // such as no geocoder.
        try {
            mLocationClient = new LocationClient(context.getApplicationContext());
            locationOption = getBaiduDefaultOption();
            mLocationClient.setLocOption(locationOption);
            // baidulocationListener is an instance field initialiser, which runs before the
            // constructor body, so it is already set here.
            mLocationClient.registerLocationListener(baidulocationListener);

            mCoder = GeoCoder.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册回调接收定位结果
     * @param mCallback
     */
    public void registCallback(LocationCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        synchronized (objLock) {
            try {
                mLocationClient.setLocOption(locationOption);
                mLocationClient.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定位刷新
     */
    public void stopLocation() {
        synchronized (objLock) {
            try {
                // If the client is null this throws before instance is cleared, and the catch
                // leaves the manager in place.
                mLocationClient.stop();
                // The next getInstance builds a new client, coder and empty callback, so callers
                // must register again; this one's are released.
                instance = null;
                mLocationClient.unRegisterLocationListener(baidulocationListener);
                mCoder.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听函数，定位成功时保存位置信息并回调
     */
    BDAbstractLocationListener baidulocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Only GPS, network and offline fix types are stored and reported; a null fix or any
            // other type is dropped, and onFailure is never called here.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation) {
                // Storing first means code in onSuccess that reads Location already sees this fix.
                setLocationInfo(location);
                if (GaiaLocationManager.this.mCallback != null) {
                    mCallback.onSuccess(location);
                }
            }
        }
    };

    /**
     * 解析定位结果
     */
    private void setLocationInfo(BDLocation origialLocation) {

        // An exception stops the copy part way and is discarded, so Location may hold a mix of old
        // and new fields; the listener still calls the callback.
        try {
            double lat = origialLocation.getLatitude();
            double lng = origialLocation.getLongitude();
            double horizontalAccuracy = origialLocation.getRadius();
            String country = origialLocation.getCountry();
            String provinceName = origialLocation.getProvince();
            String cityName = origialLocation.getCity();
            String districtName = origialLocation.getDistrict();
            String streetName = origialLocation.getStreet();
            String streetNumber = origialLocation.getStreetNumber();
            String address = origialLocation.getAddrStr();
            Location location = Location.getInstance();
            location.setLat(lat);
            location.setLng(lng);
            location.setAddress(address);
            location.setHorizontalAccuracy(horizontalAccuracy);
            location.setStreetNumber(streetNumber);
            location.setStreetName(streetName);
            location.setDistrictName(districtName);
            location.setCityName(cityName);
            location.setProvinceName(provinceName);
            location.setCountry(country);
            // Time is when this parse ran, in milliseconds since the epoch, not the SDK's fix
            // time.
            location.setTime(String.valueOf(System.currentTimeMillis()));
            location.setErrorCode(origialLocation.getLocType());
            location.setLocationDescribe(origialLocation.getLocationDescribe());
            location.setLocationWhere(origialLocation.getLocationWhere());
            LocationMock locationMock = new LocationMock();
            locationMock.strategy = origialLocation.getMockGnssStrategy();
            locationMock.probability = origialLocation.getMockGnssProbability();
            BDLocation realLocation = origialLocation.getReallLocation();
            // Real-fix details are filled only when the strategy is above zero and a real fix
            // exists; otherwise they stay 0, 0.0 or null.
            if (origialLocation.getMockGnssStrategy() > 0 && realLocation != null) {
                locationMock.dis = origialLocation.getDisToRealLocation();
                locationMock.realLocType = realLocation.getLocType();
                locationMock.realLocTime = realLocation.getTime();
                locationMock.realLat = realLocation.getLatitude();
                locationMock.realLng = realLocation.getLongitude();
                locationMock.realLocCoorType = realLocation.getCoorType();
            }

            location.setLocationMock(locationMock);
            // Only the first POI's name is kept; with a null or empty list setFirstPoiName is not
            // called and Location keeps its earlier name.
            if (origialLocation.getPoiList() != null && origialLocation.getPoiList().size() > 0) {
                location.setFirstPoiName(origialLocation.getPoiList().get(0).getName());
            }


        } catch (Exception e) {
        }
    }

    /**
     * 获取逆地理编码信息
     * @param lng
     * @param languageType
     * @param listener
     */
    public void getAddressTranslation(LatLng lng, LanguageType languageType, OnGetGeoCoderResultListener listener) {
        // Set on every call, replacing the listener from any earlier lookup on this geocoder.
        mCoder.setOnGetGeoCodeResultListener(listener);
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .language(languageType)
                .location(lng)
                .newVersion(1)
                .radius(500));

    }

}
