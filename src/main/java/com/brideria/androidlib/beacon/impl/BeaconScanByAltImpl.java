/*
 * Ranges beacons with AltBeacon. startRanging registers the frame layout, builds the region, adds
 * a range notifier and binds as a consumer; ranging itself starts once the beacon service
 * connects. Each ranging pass for that region is turned into BeaconObjs and handed to the
 * listener. stopRanging undoes these steps and stops the intent scan once no region is left.
 */
package com.brideria.androidlib.beacon.impl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brideria.androidlib.beacon.core.BeaconScanByAlt;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.IntentScanStrategyCoordinator;

import java.util.Collection;
import java.util.List;

/**
 * AltBeacon测距：ranges the beacons of one UUID (or all) with AltBeacon's BeaconManager, in this
 * process with its intent scan strategy (Android 8+), and hands each pass on as BeaconObjs.
 */
public class BeaconScanByAltImpl implements BeaconScanByAlt, BeaconConsumer {
    /** iBeacon frame: Apple's 02 15, UUID, major, minor, measured power. */
    public static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /**
     * Application context, used both for the shared BeaconManager and for binding its service.
     */
    private final Context mContext;
    private final BeaconManager beaconManager;
    private Region region;
    private String uuids;
    private BeaconStateG2Listener listener;

    private final RangeNotifier rangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region r) {
            // Ignores passes after stopRanging (when listener is null) and passes for other
            // regions ranged by the same shared BeaconManager.
            if (listener == null || region == null || !region.equals(r)) {
                return;
            }
            // Converted with the UUID filter given to startRanging; a null result forwards
            // nothing.
            List<BeaconObj> result = BeaconsAndroidUtils.createRangingResponse(beacons, uuids, null);
            if (result != null) {
                listener.onRange(result);
            }
        }
    };

    public BeaconScanByAltImpl(Context context) {
        mContext = context.getApplicationContext();
        beaconManager = BeaconManager.getInstanceForApplication(mContext);
    }

    /**
     * @param uuids  the UUID to range, or null/empty for every beacon
     * @param parser an AltBeacon beacon layout, or null/empty for iBeacon
     */
    @Override
    public void startRanging(String uuids, String parser, BeaconStateG2Listener l) throws Exception {
        this.uuids = uuids;
        this.listener = l;
        String layout = TextUtils.isEmpty(parser) ? IBEACON_LAYOUT : parser;
        boolean known = false;
        // The layout is added to the shared parser list only when no parser has the same layout
        // string, so repeated starts do not stack duplicate parsers.
        for (BeaconParser p : beaconManager.getBeaconParsers()) {
            if (layout.equals(p.getLayout())) {
                known = true;
            }
        }
        if (!known) {
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(layout));
        }
        region = BeaconsAndroidUtils.createRegion(TextUtils.isEmpty(uuids) ? null : uuids, null);
        // The intent scan strategy is switched on only on Android 8+ and only while no consumer is
        // bound, before this bind.
        if (Build.VERSION.SDK_INT >= 26 && !beaconManager.isAnyConsumerBound()) {
            beaconManager.setIntentScanningStrategyEnabled(true);
        }
        beaconManager.addRangeNotifier(rangeNotifier);
        // Binding is asynchronous; ranging begins in onBeaconServiceConnect.
        beaconManager.bind(this);
    }

    @Override
    public void stopRanging() throws Exception {
        beaconManager.removeRangeNotifier(rangeNotifier);
        // The service is asked to stop ranging only while some consumer is still bound.
        if (region != null && beaconManager.isAnyConsumerBound()) {
            beaconManager.stopRangingBeaconsInRegion(region);
        }
        beaconManager.unbind(this);
        // The intent scan goes on (even past the app) until its coordinator stops it.
        IntentScanStrategyCoordinator coordinator = beaconManager.getIntentScanStrategyCoordinator();
        // Stopped only when no ranged or monitored region remains, so other users of the shared
        // manager keep scanning.
        if (coordinator != null && beaconManager.getRangedRegions().isEmpty() && beaconManager.getMonitoredRegions().isEmpty()) {
            coordinator.stop();
        }
        listener = null;
    }

    @Override
    public void onBeaconServiceConnect() {
        try {
            // A RemoteException is only printed; ranging then does not start, and the listener is
            // not told.
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * These BeaconConsumer methods let AltBeacon bind and unbind its service through the
     * application context.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        mContext.unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return mContext.bindService(intent, connection, flags);
    }
}
