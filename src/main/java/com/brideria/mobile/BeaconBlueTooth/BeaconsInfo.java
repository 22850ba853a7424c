/*
 * Converts beacon settings between the SKYBeacon SDK types and the plain forms used by the React
 * Native side. SKYBeaconConfigToObject flattens a config into a fastjson object.
 * getSKYBeaconConfigfromReadableMap and getSKYBeaconConfigfromSKYBeacon both start from
 * getOtherInfo, which copies the beacon's current values into a new config, and then overwrite
 * only the fields given as non-empty strings. Every field the caller leaves out keeps the beacon's
 * present value.
 */
package com.brideria.mobile.BeaconBlueTooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.skybeacon.sdk.config.SKYBeaconConfig;
import com.skybeacon.sdk.config.SKYBeaconPower;
import com.skybeacon.sdk.locate.SKYBeacon;

public class BeaconsInfo {
    /**
     * Most keys match those read back by getSKYBeaconConfigfromReadableMap. The exceptions are
     * lockedKey, which that method takes as a separate parameter, and isSeekcyBeacon, which is
     * never read back.
     */
    public static JSONObject SKYBeaconConfigToObject(SKYBeaconConfig config,String macAddress,int isSeekcyBeacon){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("proximityUUID",config.getProximityUUID());
        jsonObject.put("major",config.getMajor());
        jsonObject.put("minor",config.getMinor());
        jsonObject.put("measuredPower",config.getMeasuredPower());
        jsonObject.put("intervalMillisecond",config.getIntervalMillisecond());
        jsonObject.put("txPower", SKYBeaconPower.getPower(config.getTxpower()));
        jsonObject.put("deviceName",config.getDeviceName());
        jsonObject.put("isLocked",config.isLocked());
        jsonObject.put("lockedKey",config.getLockedKey());
        jsonObject.put("isEncrypted",config.isEncrypted());
        jsonObject.put("isLedOn",config.getLedState());
        jsonObject.put("temperatureUpdateFrequency",config.getTemperatureUpdateSecond());
        jsonObject.put("isSeekcyBeacon",isSeekcyBeacon);
        return jsonObject;
    }

    /**
     * Every value is read with getString, and numeric fields are then parsed with Integer.parseInt
     * or Integer.valueOf. Numbers must therefore arrive as digit strings; a non-numeric string
     * throws NumberFormatException.
     */
    public static SKYBeaconConfig getSKYBeaconConfigfromReadableMap(ReadableMap readableMap, SKYBeacon skyBeacon, String lockedKey){
        SKYBeaconConfig config = getOtherInfo(skyBeacon);
        // An empty string means "not supplied", so any field left empty keeps the value that
        // getOtherInfo copied from the beacon.
        String uuid = "",proximityUUID = "",major = "",minor = "",measuredPower = "",intervalMillisecond = "",txPower = "",deviceName = "",isLocked = "",isEncrypted = "",isLedOn = "",temperatureUpdateFrequency = "";
        if (readableMap.hasKey("uuid")){
            uuid = readableMap.getString("uuid");
        }
        if (readableMap.hasKey("major")){
            major = readableMap.getString("major");
        }
        if (readableMap.hasKey("minor")){
            minor = readableMap.getString("minor");
        }
        if (readableMap.hasKey("proximityUUID")){
            proximityUUID = readableMap.getString("proximityUUID");
        }
        if (readableMap.hasKey("measuredPower")){
            measuredPower = readableMap.getString("measuredPower");
        }
        if (readableMap.hasKey("intervalMillisecond")){
            intervalMillisecond = readableMap.getString("intervalMillisecond");
        }
        if (readableMap.hasKey("txPower")){
            txPower = readableMap.getString("txPower");
        }
        if (readableMap.hasKey("deviceName")){
            deviceName = readableMap.getString("deviceName");
        }
        if (readableMap.hasKey("isLocked")){
            isLocked = readableMap.getString("isLocked");
        }

        // A null or empty lockedKey leaves the key copied from the beacon in place.
        if (TextUtils.isEmpty(lockedKey)){
            lockedKey = "";
        }

        if (readableMap.hasKey("isEncrypted")){
            isEncrypted = readableMap.getString("isEncrypted");
        }
        if (readableMap.hasKey("isLedOn")){
            isLedOn = readableMap.getString("isLedOn");
        }
        if (readableMap.hasKey("temperatureUpdateFrequency")){
            temperatureUpdateFrequency = readableMap.getString("temperatureUpdateFrequency");
        }

        // Both "uuid" and "proximityUUID" set the proximity UUID. proximityUUID is applied later,
        // so if both are sent, proximityUUID wins.
        if (!TextUtils.isEmpty(uuid)) {
            config.setProximityUUID(uuid);
        }

        if (!TextUtils.isEmpty(major)) {
            config.setMajor(Integer.parseInt(major));
        }

        if (!TextUtils.isEmpty(minor)) {
            config.setMinor(Integer.parseInt(minor));
        }

        if (!TextUtils.isEmpty(measuredPower)) {
            config.setMeasuredPower(Integer.parseInt(measuredPower));
        }

        if (!TextUtils.isEmpty(proximityUUID)) {
            config.setProximityUUID(proximityUUID);
        }

        if (!TextUtils.isEmpty(txPower)) {
            config.setTxpower(SKYBeaconPower.getPower(Integer.valueOf(txPower)));
        }

        if (!TextUtils.isEmpty(intervalMillisecond)) {
            config.setIntervalMillisecond(Integer.valueOf(intervalMillisecond));
        }

        if (!TextUtils.isEmpty(deviceName)) {
            config.setDeviceName(deviceName);
        }

        if (!TextUtils.isEmpty(isLocked)) {
            config.setLocked(Integer.parseInt(isLocked));
        }

        if (!TextUtils.isEmpty(lockedKey)) {
            config.setLockedKey(lockedKey);
        }

        if (!TextUtils.isEmpty(isEncrypted)) {
            config.setEncrypted(Integer.parseInt(isEncrypted));
        }

        if (!TextUtils.isEmpty(isLedOn)) {
            config.setLedState(Integer.parseInt(isLedOn));
        }
        if (!TextUtils.isEmpty(temperatureUpdateFrequency)) {
            config.setTemperatureUpdateSecond(Integer.parseInt(temperatureUpdateFrequency));
        }
        return config;
    }

    /**
     * Copies the beacon's UUID, tx power, interval, major, minor, measured power, key, name, lock
     * state and LED state into a new config. Encryption and the temperature update interval are
     * not copied, so they keep whatever a new SKYBeaconConfig holds unless the caller sets them.
     */
    public static SKYBeaconConfig getOtherInfo(SKYBeacon skyBeacon){

        SKYBeaconConfig config = new SKYBeaconConfig();
        config.setProximityUUID(skyBeacon.getProximityUUID());
        config.setTxpower(skyBeacon.getTxpower());
        config.setIntervalMillisecond(skyBeacon.getIntervalMillisecond());
        config.setMajor(skyBeacon.getMajor());
        config.setMinor(skyBeacon.getMinor());
        config.setMeasuredPower(skyBeacon.getMeasuredPower());

        config.setLockedKey(skyBeacon.getKey());
        config.setDeviceName(skyBeacon.getDeviceName());
        config.setLocked(skyBeacon.isLocked());

        config.setLedState(skyBeacon.getLedState());

        return config;
    }

    /**
     * A narrower variant that changes only the UUID, tx power and advertising interval. Empty or
     * null arguments keep the beacon's values, and a non-numeric txPower or intervalMillisecond
     * throws NumberFormatException.
     */
    public static SKYBeaconConfig getSKYBeaconConfigfromSKYBeacon(SKYBeacon skyBeacon,String proximityUUID,String txPower,String intervalMillisecond){
        SKYBeaconConfig config = getOtherInfo(skyBeacon);
        if (!TextUtils.isEmpty(proximityUUID)) {
            config.setProximityUUID(proximityUUID);
        }

        if (!TextUtils.isEmpty(txPower)) {
            config.setTxpower(SKYBeaconPower.getPower(Integer.valueOf(txPower)));
        }

        if (!TextUtils.isEmpty(intervalMillisecond)) {
            config.setIntervalMillisecond(Integer.valueOf(intervalMillisecond));

        }
        return config;
    }
}
