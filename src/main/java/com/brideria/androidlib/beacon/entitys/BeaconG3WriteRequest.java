package com.brideria.androidlib.beacon.entitys;

import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.util.HashMap;

/**
 * G3写参请求：either paramObj (checked values) or the raw payload bytes of each setting.
 */
public class BeaconG3WriteRequest {
    public BeaconObj paramObj;
    public byte[] name;
    public byte[] major;
    public byte[] uuid;
    public byte[] advinterval;
    public byte[] txpower;
    public byte[] securitykey;
    public byte[] devicemode;
    public byte[] devicetime;
    public byte[] totpkey;
    public boolean resetModifyCount;

    /**
     * The write frames keyed by order byte; null when there is nothing to write.
     */
    public HashMap<Byte, byte[]> getWriteRequestOrderMap() {
        return G3BleUtils.buildSetConfigOrders(this);
    }
}
