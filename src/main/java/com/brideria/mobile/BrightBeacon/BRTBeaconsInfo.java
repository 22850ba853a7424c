/*
 * Converts beacon settings between the SDK's ZalvaNiaConfig and ZalvaNia objects, Android Bundles,
 * fastjson JSONObjects and React Native ReadableMaps. The Bundle builders store every value as a
 * String so the result can ride in a Handler Message. The two JSON readers turn those Bundles into
 * string-valued JSON under the same keys, renaming proximityUUID to uuid. The write path works the
 * other way: it starts from a connected beacon's current values through getOtherInfo and overlays
 * whatever the ReadableMap supplies, producing the config that is then written to the device.
 */
package com.brideria.mobile.BrightBeacon;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaConfig;
import com.zalvania.sdk.utils.Util;
import com.facebook.react.bridge.ReadableMap;

public class BRTBeaconsInfo {

    /**
     * Unlike the Bundle builders, this keeps numbers typed, passes txPower through without Util
     * conversion, and fills isEncrypted from getApEncrypType. isBrightBeacon is stored as the
     * integer 1 rather than the string "1".
     */
    public static JSONObject ZalvaNiaConfigToObject(ZalvaNiaConfig config){
        JSONObject object=new JSONObject();
        object.put("proximityUUID",config.getUuid());
        object.put("major",config.getMajor());
        object.put("minor",config.getMinor());
        object.put("batteryInterval", config.getBatteryIntervalMillis());
        object.put("intervalMillisecond",config.getAdIntervalMillis());
        object.put("txPower",config.getTxPower());
        object.put("deviceName",config.getName());
        object.put("isEncrypted",config.getApEncrypType());
        object.put("isBrightBeacon",1);
        return object;
    }
    /**
     * Merges two sources: the config that was just written supplies the settings, and the live
     * beacon supplies the readings. txPower goes through Util.matchTXV3_NEW, so the stored value
     * may differ from config.getTxPower(). Both arguments must be non-null because each is
     * dereferenced.
     */
    public static Bundle ZalvaNiaConfigToBundle(ZalvaNiaConfig config, ZalvaNia beacon){
        Bundle bundle=new Bundle();
        bundle.putString("proximityUUID",config.getUuid() );
        bundle.putString("major",String.valueOf(config.getMajor()));
        bundle.putString("minor",String.valueOf(config.getMinor()));
        bundle.putString("batteryInterval", String.valueOf(config.getBatteryIntervalMillis()));
        bundle.putString("intervalMillisecond",String.valueOf(config.getAdIntervalMillis()));
        bundle.putString("txPower",String.valueOf(Util.matchTXV3_NEW(config.getTxPower())));
        bundle.putString("deviceName",config.getName());
        // The devolMode value is published under the key isEncrypted, the same key
        // getZalvaNiaConfigfromReadableMap reads back into setdevolMode.
        bundle.putString("isEncrypted",String.valueOf(config.getdevolMode()));


        // From here on, values come from the beacon rather than the config, so they reflect the
        // device as it was passed in, not anything that was written.
        bundle.putString("rssi",String.valueOf(beacon.getRssi()));
        bundle.putString("battery",String.valueOf(beacon.getBattery()));
        bundle.putString("temperature",String.valueOf(beacon.getTemperature()));
        bundle.putString("temperatureUpdateFrequency",String.valueOf(beacon.getTemperatureIntervalMillis()));
        bundle.putString("macAddress",beacon.getMacAddress());
        return bundle;
    }
    /**
     * Reads a Bundle built by ZalvaNiaConfigToBundle. proximityUUID is renamed to uuid, and any
     * absent key becomes null because Bundle.getString returns null for a missing mapping.
     */
    public static JSONObject ZalvaNiaConfigToJSONOBJ(Bundle beacon){
        JSONObject object=new JSONObject();
        object.put("uuid",beacon.getString("proximityUUID"));
        object.put("deviceName",beacon.getString("deviceName"));
        object.put("major",beacon.getString("major"));
        object.put("minor",beacon.getString("minor"));
        object.put("battery",beacon.getString("battery"));
        object.put("temperature",beacon.getString("temperature"));
        // Always set to "1" whatever the Bundle holds, which keeps the JSON shape the same as
        // ZalvaNiaToBundle's marker.
        object.put("isBrightBeacon","1");
        object.put("batteryInterval",beacon.getString("batteryInterval"));
        object.put("txPower",beacon.getString("txPower"));
        object.put("intervalMillisecond",beacon.getString("intervalMillisecond"));
        object.put("isEncrypted",beacon.getString("isEncrypted"));
        object.put("rssi",beacon.getString("rssi"));
        object.put("temperatureUpdateFrequency",beacon.getString("temperatureUpdateFrequency"));
        object.put("macAddress",beacon.getString("macAddress"));
        return object;
    }
    /**
     * Builds a lighter scan-result Bundle with no interval, txPower or temperature-frequency keys.
     * isEncrypted comes from getDeviceMode, the same source getOtherInfo copies into setdevolMode.
     */
    public static Bundle ZalvaNiaToBundle( ZalvaNia beacon){
        Bundle bundle=new Bundle();
        bundle.putString("macAddress",beacon.getMacAddress());
        bundle.putString("isBrightBeacon","1");
        bundle.putString("deviceName",beacon.getName());
        bundle.putString("isEncrypted",String.valueOf(beacon.getDeviceMode()));

        bundle.putString("rssi",String.valueOf(beacon.getRssi()));
        bundle.putString("battery",String.valueOf(beacon.getBattery()));
        bundle.putString("temperature",String.valueOf(beacon.getTemperature()));

        bundle.putString("proximityUUID",beacon.getUuid());
        bundle.putString("major",String.valueOf(beacon.getMajor()));
        bundle.putString("minor",String.valueOf(beacon.getMinor()));
        return bundle;
    }
    /**
     * Counterpart of ZalvaNiaToBundle that reads only the keys that method writes.
     */
    public static JSONObject ZalvaNiaSCanToJSONOBJ(Bundle beacon){
        JSONObject object=new JSONObject();
        object.put("uuid",beacon.getString("proximityUUID"));
        object.put("deviceName",beacon.getString("deviceName"));
        object.put("major",beacon.getString("major"));
        object.put("minor",beacon.getString("minor"));
        object.put("battery",beacon.getString("battery"));
        object.put("temperature",beacon.getString("temperature"));
        object.put("isBrightBeacon","1");
        object.put("isEncrypted",beacon.getString("isEncrypted"));
        object.put("rssi",beacon.getString("rssi"));
        object.put("macAddress",beacon.getString("macAddress"));
        return object;
    }

    /**
     * Builds the config to write by starting from the beacon's current values and replacing only
     * the fields newInfo supplies with a non-empty string. For example, {major:"10", txPower:""}
     * changes major to 10 and keeps the beacon's own tx power. newInfo must be non-null because
     * hasKey is called on it.
     */
    public static ZalvaNiaConfig getZalvaNiaConfigfromReadableMap( ReadableMap newInfo, ZalvaNia beacon) {
        ZalvaNiaConfig zalvaNiaConfig=getOtherInfo(beacon);
        // An empty string means "not supplied": the length checks below skip it, so an absent key
        // leaves the copied beacon value in place.
        String uuid="",major="",minor="",intervalMilliseconds="",TXpower="",batteryIntervalMillis="",isEncrypted="",deviceName="",proximityUUID="";


        if (newInfo.hasKey("uuid")) {
            uuid = newInfo.getString("uuid");
        }if (newInfo.hasKey("major")) {
            major = newInfo.getString("major");
        }if (newInfo.hasKey("minor")) {
            minor = newInfo.getString("minor");
        }if (newInfo.hasKey("proximityUUID")) {
            proximityUUID = newInfo.getString("proximityUUID");
        }
        if (newInfo.hasKey("intervalMillisecond")) {
            intervalMilliseconds = newInfo.getString("intervalMillisecond");
        }if (newInfo.hasKey("batteryInterval")) {
        batteryIntervalMillis = newInfo.getString("batteryInterval");
    }if (newInfo.hasKey("txPower")) {
        TXpower = newInfo.getString("txPower");
    }if (newInfo.hasKey("deviceName")) {
        deviceName = newInfo.getString("deviceName");
    }if (newInfo.hasKey("isEncrypted")) {
        isEncrypted = newInfo.getString("isEncrypted");
    }

        // The null check also covers getString returning null for a key that is present, which is
        // treated like an absent key.
        if (uuid!=null&&uuid.length()>0)
            zalvaNiaConfig.setUuid(uuid);
        // Integer.parseInt throws NumberFormatException for non-numeric text such as "1a". Nothing
        // here catches it, so the exception reaches whoever called this method.
        if (major!=null&&major.length()>0)
            zalvaNiaConfig.setMajor(Integer.parseInt(major));
        if (minor!=null&&minor.length()>0)
            zalvaNiaConfig.setMinor(Integer.parseInt(minor));
        if (batteryIntervalMillis!=null&&batteryIntervalMillis.length()>0)
            zalvaNiaConfig.setBatteryIntervalMillis(Integer.parseInt(batteryIntervalMillis));

        // Applied after uuid, so proximityUUID wins when both are given: uuid "A" with
        // proximityUUID "B" leaves "B".
        if (proximityUUID!=null&&proximityUUID.length()>0)
            zalvaNiaConfig.setUuid(proximityUUID);
        // The number passes through Util.matchTXValueV3_NEW_Fixed before it is set, so the raw
        // txPower from JavaScript is not stored as is. Integer.valueOf throws on non-numeric text,
        // just like parseInt.
        if (TXpower!=null&&TXpower.length()>0)

            zalvaNiaConfig.setTxPower(Util.matchTXValueV3_NEW_Fixed(Integer.valueOf(TXpower)));
        if (intervalMilliseconds!=null&&intervalMilliseconds.length()>0)

            zalvaNiaConfig.setAdIntervalMillis(Integer.valueOf(intervalMilliseconds));
        if (deviceName!=null&&deviceName.length()>0)

            zalvaNiaConfig.setName(deviceName);
        // The JavaScript key isEncrypted is written into devolMode, the same field
        // ZalvaNiaConfigToBundle publishes under that key.
        if (isEncrypted!=null&&isEncrypted.length()>0)

            zalvaNiaConfig.setdevolMode(Integer.parseInt(isEncrypted));
        return zalvaNiaConfig;
    }

    /**
     * Copies the beacon's current settings as the base for a write. Battery interval is not
     * copied, so it keeps the ZalvaNiaConfig default unless newInfo sets it.
     */
    public static ZalvaNiaConfig getOtherInfo(ZalvaNia beacon) {
        ZalvaNiaConfig zalvaNiaConfig=new ZalvaNiaConfig();
        zalvaNiaConfig.setUuid(beacon.getUuid());
        zalvaNiaConfig.setTxPower(beacon.getTxPower());
        zalvaNiaConfig.setAdIntervalMillis(beacon.getAdIntervalMillis());

        zalvaNiaConfig.setMajor(beacon.getMajor());
        zalvaNiaConfig.setMinor(beacon.getMinor());
        // Measured power is copied but no ReadableMap key overrides it, so a write always keeps
        // the beacon's existing measured power.
        zalvaNiaConfig.setMeasuredPower(beacon.getMeasuredPower());
        zalvaNiaConfig.setdevolMode(beacon.getDeviceMode());
        zalvaNiaConfig.setName(beacon.getName());
        return zalvaNiaConfig;
    }


}
