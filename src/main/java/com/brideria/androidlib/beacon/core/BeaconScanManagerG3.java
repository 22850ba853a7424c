package com.brideria.androidlib.beacon.core;

import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;

/**
 * 关于G3模块的扫描
 */

public interface BeaconScanManagerG3 {
    /**
     * 扫描
     */
    void startRanging(BeaconStateG3Listener l) throws Exception;

    /**
     * 停止扫描
     */
    void stopRanging() throws Exception;
}
