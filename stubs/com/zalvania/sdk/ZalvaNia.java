// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): one beacon as its
// advertisement describes it (filled by Utils).
package com.zalvania.sdk;

public class ZalvaNia {
    String uuid;
    int major;
    int minor;
    int rssi;
    String macAddress;
    String name;
    int measuredPower;
    /** TX power as the device's level index (utils.Util converts to and from dBm). */
    int txPower;
    int battery;
    int temperature;
    int temperatureIntervalMillis;
    int adIntervalMillis;
    int deviceMode;
    boolean brightBeacon;
    long millsTime;

    /** Whether this was read from an iBeacon frame. */
    public boolean isBrightBeacon() {
        return brightBeacon;
    }

    /** Lower-case, dashed 8-4-4-4-12. */
    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getTxPower() {
        return txPower;
    }

    /** Battery level in percent, from the advertised Battery Service data; 0 when not advertised. */
    public int getBattery() {
        return battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureIntervalMillis() {
        return temperatureIntervalMillis;
    }

    public int getAdIntervalMillis() {
        return adIntervalMillis;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public long getMillsTime() {
        return millsTime;
    }

    public void setMillsTime(long millsTime) {
        this.millsTime = millsTime;
    }
}
