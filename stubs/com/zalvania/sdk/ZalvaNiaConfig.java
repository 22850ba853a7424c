// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): the settings a
// connection writes to a beacon.
package com.zalvania.sdk;

/**
 * Holds the settings passed to ZalvaNiaConnectionV2.writeBeacon, which answers onError without
 * reading them; each setter stores its value as given, with no range checks.
 */
public class ZalvaNiaConfig {
    private String uuid;
    private int major;
    private int minor;
    private int batteryIntervalMillis;
    private int adIntervalMillis;
    private int txPower;
    private String name;
    private int devolMode;
    private int measuredPower;
    private int apEncrypType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getBatteryIntervalMillis() {
        return batteryIntervalMillis;
    }

    public void setBatteryIntervalMillis(int batteryIntervalMillis) {
        this.batteryIntervalMillis = batteryIntervalMillis;
    }

    public int getAdIntervalMillis() {
        return adIntervalMillis;
    }

    public void setAdIntervalMillis(int adIntervalMillis) {
        this.adIntervalMillis = adIntervalMillis;
    }

    /** TX power level index. */
    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getdevolMode() {
        return devolMode;
    }

    public void setdevolMode(int devolMode) {
        this.devolMode = devolMode;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    public int getApEncrypType() {
        return apEncrypType;
    }
}
