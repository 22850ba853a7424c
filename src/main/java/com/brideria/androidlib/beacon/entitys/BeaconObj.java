/*
 * Holds one beacon's advertised identity (uuid, major, minor), signal readings, status values and
 * device settings as plain public fields with no logic. It is Serializable, so Java serialization
 * can carry it, and the same object both receives scan results and carries settings to write.
 */
package com.brideria.androidlib.beacon.entitys;

import java.io.Serializable;

/**
 * 信标信息实体类。Gson turns the public fields into the page's JSON keys (getBeacons).
 */
public class BeaconObj implements Serializable {
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public double distance;
    public String proximity;
    public String macAddress;
    public String deviceName;
    public int measurePower;
    public int deviceMode;
    public String firmwareVersion;
    public int batteryLevel;
    public int temperature;
    public int lightIntensity;
    public int modifyCount;
    public String receiveBroadcastTime;
    public String securityKey;
    public int ADVInterval;
    public String txPower;
    public String deviceTime;
    public String TOTPKey;
    public boolean resetModifyCount;
}
