package com.brideria.androidlib.beacon.core;

import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;

/**
 * 关于Alt Beacon的扫描
 * */
public interface BeaconScanByAlt {
    /**
     * 扫描
     * @param uuids uuid过滤
     * @param parser 解析方式
     * */
    void startRanging(String uuids, String parser,BeaconStateG2Listener l) throws Exception;

    /**
     * 停止扫描
     * */
    void stopRanging() throws Exception;
}
