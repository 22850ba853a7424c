/*
 * Changes a beacon's settings over a connection from the ZalvaNia SDK. changeBeacon builds the
 * target beacon from the old info and connects. The listener from createListener then goes through
 * these steps: on connect it reads the beacon, on read it builds a config from the new info and
 * writes it, and on write it reports success and tears the connection down. An invalid old info,
 * an SDK error, a config-building JSONException, or repeated connection failure ends in onFailure
 * instead. newBeaconinfo, mChangeCallback, conn and retryindex are shared instance state, so each
 * instance handles one change at a time, and a new changeBeacon replaces the running one's
 * callback and connection.
 */
package com.brideria.androidlib.beacon.impl;

import android.content.Context;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaConfig;
import com.zalvania.sdk.ZalvaNiaConnectionV2;
import com.zalvania.sdk.ZalvaNiaManager;
import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.callback.ZalvaNiaConnectionListener;
import com.brideria.androidlib.beacon.BRTBeaconsInfo;
import com.brideria.androidlib.beacon.core.BrightBeaconManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightBeaconManagerImpl  implements BrightBeaconManager
{
    private Context mContext;
    /**
     * Registered with ZalvaNiaManager in the constructor and kept here.
     */
    private String Appkey;

    /**
     * Read later, asynchronously, by onBeaconRead to build the config that is written.
     */
    private JSONObject newBeaconinfo;
    private ZalvaNia oldBeacon;

    private ChangeCallback mChangeCallback;

    private ZalvaNiaConnectionV2 conn;
    /**
     * Counts reconnect attempts for the current connection; connect resets it to 0.
     */
    private int retryindex = 0;

    public BrightBeaconManagerImpl(Context context,String appkey)
    {
        mContext = context;
        Appkey = appkey;
        ZalvaNiaManager.getInstance(mContext).registerApp(appkey);
    }

    /**
     * 修改Beacon信息
     * @param oldBeaconInfo
     * @param newBeaconinfo
     * @param callback
     */
    @Override
    public void changeBeacon(JSONObject oldBeaconInfo, JSONObject newBeaconinfo,ChangeCallback callback) {
        // Stored before connecting because the listener callbacks read both fields after this
        // method returns.
        this.newBeaconinfo = newBeaconinfo;
        mChangeCallback = callback;

        oldBeacon = createBeacon(oldBeaconInfo);
        if (oldBeacon == null)
        {
            mChangeCallback.onFailure();
        }
        else
        {
            connect(null, oldBeacon);
        }
    }

    /**
     * Closes any existing connection first, so only one is open at a time. A null listener selects
     * the read-then-write listener; a caller-supplied one replaces that whole sequence.
     */
    public void connect(ZalvaNiaConnectionListener listener, ZalvaNia beacon) {
        disconnect();
        ZalvaNiaConnectionListener connectlistener = (listener == null) ? createListener():listener;
        conn = new ZalvaNiaConnectionV2(mContext, null, beacon, connectlistener);
        retryindex = 0;
        conn.connect();
    }

    public void disconnect(){
        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }

    /**
     * After disconnect, conn is already null, so the remaining check never runs.
     */
    public void destroy(){
        disconnect();

        if (conn != null) {
            conn = null;
        }
    }


    /**
     * Missing fields fall back to "0"; major and minor are read as strings and parsed. For
     * example, {"major":"abc"} makes Integer.valueOf throw, the catch returns null, and
     * changeBeacon reports onFailure.
     */
    private ZalvaNia createBeacon(JSONObject beaconinfo)
    {
        try
        {
            ZalvaNia beacon = new ZalvaNia();
            beacon.setUuid(beaconinfo.has("uuid") ? beaconinfo.getString("uuid") : "0");
            beacon.setMajor(Integer.valueOf((beaconinfo.has("major") ? beaconinfo.getString("major") : "0")));
            beacon.setMinor(Integer.valueOf(beaconinfo.has("minor") ? beaconinfo.getString("minor") : "0"));
            beacon.setMacAddress(beaconinfo.has("macAddress") ? beaconinfo.getString("macAddress") : "0");
            return beacon;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sets major and minor only when they are present and non-empty, leaving other config fields
     * at their defaults; a non-numeric value throws NumberFormatException rather than
     * JSONException.
     */
    public static ZalvaNiaConfig createBeaconConfig(JSONObject inbeaconinfo,ZalvaNia beacon) throws JSONException {
        ZalvaNiaConfig config = new ZalvaNiaConfig();

        String major = inbeaconinfo.has("major") ? inbeaconinfo.getString("major") : "";
        String minor = inbeaconinfo.has("minor") ? inbeaconinfo.getString("minor") : "";

        if (major != null && major.length() > 0) {
            config.setMajor(Integer.parseInt(major));
        }
        if (minor != null && minor.length() > 0) {
            config.setMinor(Integer.parseInt(minor));
        }

        return config;
    }

    private ZalvaNiaConnectionListener createListener() {
        return new ZalvaNiaConnectionListener() {

            @Override
            public void onError(BRTThrowable error) {
                mChangeCallback.onFailure();
            }

            @Override
            public void onConnectedState(int status, int newState) {
                // Status 1 is treated as connected; every other status counts as a failed attempt.
                if (status == 1) {
                    Log.e("GaiaBeacons", "连接成功,开始读取");
                    conn.readBeacon();
                }
                else {
                    Log.e("GaiaBeacons", "连接失败");
                    // retry the connection up to three times before giving up
                    if (retryindex < 3) {
                        conn.connect();
                        retryindex += 1;
                    }
                    else {
                        disconnect();
                        mChangeCallback.onFailure();
                    }
                }

            }

            // The characteristic callbacks are left empty; progress is driven only by the
            // beacon-level read and write callbacks.
            @Override
            public void onCharacteristicRead(String paramString, int paramInt, byte[] paramArrayOfByte) {
            }

            @Override
            public void onCharacteristicWrite(String paramString, int paramInt, byte[] paramArrayOfByte) {
            }

            @Override
            public void onCharacteristicChanged(String paramString, int paramInt, byte[] paramArrayOfByte) {
            }

            @Override
            public void onBeaconWrite(ZalvaNia ZalvaNia, int paramInt) {

                Log.e("GaiaBeacons", "配置参数写入成功"+ZalvaNia.toString());

                // The success payload is the written beacon's toString text.
                mChangeCallback.onSuccess(ZalvaNia.toString());

                // Closes the connection once the write is confirmed, so no later callback reuses
                // it.
                destroy();

            }

            @Override
            public void onBeaconRead(ZalvaNia ZalvaNia) {
                Log.e("GaiaBeacons", "读取成功"+ZalvaNia.toString());

                ZalvaNiaConfig config = null;
                // build the configuration to write from the new beacon info and the beacon just read
                try {
                    // newBeaconinfo is the value stored by the most recent changeBeacon call.
                    config = BRTBeaconsInfo.getZalvaNiaConfigfromReadableMap(newBeaconinfo,ZalvaNia);
                } catch (JSONException e) {
                    Log.e("GaiaBeacons", "读取失败" + e.getMessage());
                    e.printStackTrace();
                    mChangeCallback.onFailure();
                    return;
                }


                Log.e("GaiaBeacons", "读取成功，开始写入");
                // The write's result comes back through onBeaconWrite; no failure path for the
                // write is handled here apart from onError.
                conn.writeBeacon(config);


            }
        };
    }

}
