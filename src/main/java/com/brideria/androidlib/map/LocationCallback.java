package com.brideria.androidlib.map;

import com.baidu.location.BDLocation;

/**
 * 自定义定位接口
 */
public interface LocationCallback {
    /**
     * 定位成功
     * @param o
     */
    void onSuccess(BDLocation o);
    /**
     * 定位失败
     * @param o
     */
    void onFailure(BDLocation o);
}
