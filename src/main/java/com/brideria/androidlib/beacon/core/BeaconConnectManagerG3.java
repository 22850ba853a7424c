/*
 * Contract for a G3 beacon connection: connect by address and password, disconnect, and write or
 * read parameters given as a map from byte keys to byte values, with results sent to the callback.
 */
package com.brideria.androidlib.beacon.core;

import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;

import java.util.HashMap;

/**
 * 关于G3的连接，写参和读参方法
 */
public interface BeaconConnectManagerG3 {
    /**
     * 连接
     *
     * @param address  BluetoothDevice.getAddress();
     * @param password 密码
     */
    void connect(String address, String password, BeaconConnectCallbackG3 callback);

    void disConnect();

    void updateParams(String address, HashMap<Byte, byte[]> map, BeaconConnectCallbackG3 callback) throws Exception;

    void getParams(String address, HashMap<Byte, byte[]> map, BeaconConnectCallbackG3 callback) throws Exception;
}
