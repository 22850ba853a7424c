/*
 * Keeps one process-wide, in-memory store of received beacons, in two maps keyed by lowercased MAC
 * address. setBeaconFromAlt adds a whole list at a time and setBeaconG3FromBle adds one beacon at
 * a time. The getters copy map values into new lists. cleanScanResult drops both maps, so the
 * getters return null again until the next set call.
 */
package com.brideria.androidlib.beacon.impl;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeaconInfo
{
    /**
     * Keys are "alt-" plus the lowercased MAC. The map is created on the first non-null batch and
     * set back to null by cleanScanResult, so null means nothing has been stored since start or
     * since the last clean.
     */
    private  HashMap<String, BeaconObj> beaconsHashFromAlt;
    /**
     * Same lifecycle as the alt map, with keys "g3ble-" plus the lowercased MAC.
     */
    private  HashMap<String, BeaconObj> beaconsG3HashFromBle;//G3

    private static BeaconInfo beaconinfo;

    private BeaconInfo()
    {

    }

    /**
     * 存放接收到的beacon信息
     *
     * @return
     */
    public static BeaconInfo getInstance()
    {
        // Locking on the class object means two threads making the first call at the same time
        // still end up sharing a single instance.
        synchronized (BeaconInfo.class)
        {
            if (beaconinfo == null)
            {
                beaconinfo = new BeaconInfo();
            }

            return beaconinfo;
        }
    }

    /**
     * A null list is ignored. A later beacon with the same MAC in any letter case replaces the
     * earlier one: "AA:BB" and "aa:bb" both become key "alt-aa:bb". An element with a null
     * macAddress throws NullPointerException from toLowerCase.
     */
    public void setBeaconFromAlt(List<BeaconObj> beacons) throws Exception
    {
        if (beacons == null)
        {
            return;
        }

        if (beaconsHashFromAlt == null)
        {
            beaconsHashFromAlt = new HashMap<String, BeaconObj>();
        }

        for (int i = 0; i < beacons.size(); i++)
        {
            BeaconObj temp = beacons.get(i);
            String key = "alt-" + temp.macAddress.toLowerCase();
            beaconsHashFromAlt.put(key, temp);
        }
    }

    //G3
    public void setBeaconG3FromBle(BeaconObj beacons) throws Exception
    {
        if (beacons == null)
        {
            return;
        }

        if (beaconsG3HashFromBle == null)
        {
            beaconsG3HashFromBle = new HashMap<String, BeaconObj>();
        }

        String key = "g3ble-" + beacons.macAddress.toLowerCase();
        beaconsG3HashFromBle.put(key,beacons);
    }


    public List<BeaconObj> getBeaconsFromAlt()
    {
        if (beaconsHashFromAlt != null)
        {
            // Returns a copy, so callers can change the list without touching the map; its order
            // follows HashMap iteration, not arrival order.
            return new ArrayList(beaconsHashFromAlt.values());
        }
        else
        {
            // Null, not an empty list, tells callers that no alt batch was stored.
            return null;
        }
    }

    public List<BeaconObj> getBeaconsFromBleG3()
    {
        if (beaconsG3HashFromBle != null)
        {
            return new ArrayList(beaconsG3HashFromBle.values());
        }
        return null;
    }

    public BeaconObj getBeaconsBleG3ByMac(String mac)
    {
        if (beaconsG3HashFromBle != null)
        {
            // The lookup lowercases its argument to match the stored keys, so the search ignores
            // case; mac must not be null.
            return beaconsG3HashFromBle.get("g3ble-" + mac.toLowerCase());
        }
        return null;
    }

    /**
     * Never returns null: with neither map present the result is empty, otherwise alt entries come
     * before G3 entries.
     */
    public List<BeaconObj> getBeaconsAll()
    {
        List<BeaconObj> allList = new ArrayList<>();

        if (beaconsHashFromAlt != null)
        {
            List<BeaconObj> others = new ArrayList(beaconsHashFromAlt.values());
            allList.addAll(others);
        }

        if (beaconsG3HashFromBle != null)
        {
            List<BeaconObj> others = new ArrayList(beaconsG3HashFromBle.values());
            allList.addAll(others);
        }

        return allList;
    }

    /**
     * Sets the maps to null rather than clearing them, which makes the list getters return null
     * instead of empty lists.
     */
    public void cleanScanResult()
    {
        if (beaconsHashFromAlt != null)
        {
            beaconsHashFromAlt = null;
        }
        if(beaconsG3HashFromBle !=null)
        {
            beaconsG3HashFromBle = null;
        }
    }
}
