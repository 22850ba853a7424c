/*
 * Runs one GATT session with a G3 beacon as a chain of asynchronous steps: connect, discover
 * services, enable notifications, optionally authenticate, then write each queued frame and wait
 * for its notification before writing the next. GATT callbacks arrive on a binder thread and are
 * re-posted to the main-thread handler, so all state is touched on one thread. A single callback
 * field marks the running operation, so only one runs at a time. The connect must reach mReady
 * before updateParams or getParams are accepted. One timeout runnable guards whichever step is
 * waiting.
 */
package com.brideria.androidlib.beacon.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brideria.androidlib.beacon.Constant;
import com.brideria.androidlib.beacon.core.BeaconConnectManagerG3;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;
import com.brideria.androidlib.beacon.utils.G3BleOrdersUtil;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * G3的GATT连接：connects to the beacon, turns on notifications of fe62, authenticates with the
 * password, then sends order frames to fe61 one at a time, each answered by a fe62 notification
 * that G3BleUtils parses. Every callback runs on the main thread; a failure answers
 * (address, 0, null).
 */
public class BeaconConnectManagerG3Impl implements BeaconConnectManagerG3 {
    /** How long one step (connect, authenticate, one frame) may wait for the beacon. */
    static final long STEP_TIMEOUT_MILLIS = 5000;
    /**
     * Two-byte header of the authentication frame; the key bytes follow it.
     */
    private static final byte[] AUTH_ORDER = new byte[]{(byte) 0x00, (byte) 0xa0};

    private final Context mContext;
    /**
     * Main-looper handler that carries both the step timeout and every re-posted GATT callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each callback compares its gatt with this field, so events from a connection already closed
     * by disConnect are dropped.
     */
    private BluetoothGatt mGatt;
    /**
     * Write characteristic found in onServices; it is non-null only once service discovery has
     * succeeded.
     */
    private BluetoothGattCharacteristic mSend;
    private String mAddress;
    private String mPassword;
    /**
     * True once notifications are on and authentication, if any, has passed. send refuses to run
     * before it, and fail keeps the link open only while it is true.
     */
    private boolean mReady = false;

    /** The running operation: its callback, result and the frames still to send. */
    private BeaconConnectCallbackG3 mCallback;
    private BeaconObj mResult;
    /**
     * Order bytes still to send, head first; the head is removed only when handleResponse accepts
     * its answer.
     */
    private final List<Byte> mKeys = new ArrayList<>();
    private HashMap<Byte, byte[]> mFrames;
    /**
     * While true, notifications are read as the authentication answer and any other frame is
     * ignored.
     */
    private boolean mAuthenticating = false;

    /**
     * Fires when a step gets no answer within STEP_TIMEOUT_MILLIS; every success path removes it.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    public BeaconConnectManagerG3Impl(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void connect(String address, String password, BeaconConnectCallbackG3 callback) {
        // Drops any earlier session, including its callback, which is not answered, so the new
        // session starts from clean state.
        disConnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mAddress = address;
        mPassword = password;
        mCallback = callback;
        // Fresh result for this connect; a successful authentication stores the device AES key in
        // it.
        mResult = new BeaconObj();
        mResult.macAddress = address;
        // A missing or disabled adapter or a malformed MAC fails at once; mReady is still false,
        // so fail also runs disConnect.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            fail();
            return;
        }
        // Covers the connection, service discovery and the descriptor write until a later step
        // re-arms or removes it.
        mHandler.postDelayed(mTimeout, STEP_TIMEOUT_MILLIS);
        // autoConnect is false, so this is a direct connect attempt rather than a background wait
        // for the device.
        mGatt = adapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
        if (mGatt == null) {
            fail();
        }
    }

    @Override
    public void disConnect() {
        // Clears the running operation without answering it, so a caller that disconnects mid-step
        // gets no callback.
        mHandler.removeCallbacks(mTimeout);
        mReady = false;
        mAuthenticating = false;
        mCallback = null;
        mSend = null;
        if (mGatt != null) {
            // disconnect followed by close releases the client; with mGatt nulled, later callbacks
            // from this gatt fail the identity check.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Sends the frames of the map that GAIA_RESET_ORDER or GAIA_INIT_ORDER name, in that order.
     */
    @Override
    public void updateParams(String address, HashMap<Byte, byte[]> map, BeaconConnectCallbackG3 callback) throws Exception {
        send(address, map, callback, Constant.GAIA_RESET_ORDER, Constant.GAIA_INIT_ORDER);
    }

    /**
     * Sends the frames of the map that GAIA_READ_ORDER names, in that order; the answers fill the
     * BeaconObj given to the callback.
     */
    @Override
    public void getParams(String address, HashMap<Byte, byte[]> map, BeaconConnectCallbackG3 callback) throws Exception {
        send(address, map, callback, Constant.GAIA_READ_ORDER);
    }

    private void send(String address, HashMap<Byte, byte[]> map, BeaconConnectCallbackG3 callback, byte[]... orders) {
        // Refuses while another operation runs, before the link is ready, for a different address
        // (compared case-insensitively) or without a map. The refusal answers at once and leaves
        // the session untouched.
        if (mCallback != null || !mReady || mAddress == null || !mAddress.equalsIgnoreCase(address) || map == null) {
            callback.callback(address, 0, null);
            return;
        }
        mCallback = callback;
        mResult = new BeaconObj();
        mResult.macAddress = mAddress;
        mFrames = map;
        mKeys.clear();
        // Queues keys in the order the order arrays list them, skipping keys the map lacks and
        // duplicates. For example, orders {3,1} and {1,5} with map keys 1 and 5 give the queue
        // [1,5].
        for (byte[] order : orders) {
            for (byte key : order) {
                if (map.containsKey(key) && !mKeys.contains(key)) {
                    mKeys.add(key);
                }
            }
        }
        sendNext();
    }

    /**
     * Clears the previous step's timeout. An empty queue, including a map with none of the listed
     * keys, succeeds with an empty result.
     */
    private void sendNext() {
        mHandler.removeCallbacks(mTimeout);
        if (mKeys.isEmpty()) {
            succeed();
            return;
        }
        write(mFrames.get(mKeys.get(0)));
    }

    private void write(byte[] frame) {
        // The timeout is armed before the write, so a write that never gets its notification still
        // fails.
        mHandler.postDelayed(mTimeout, STEP_TIMEOUT_MILLIS);
        mSend.setValue(frame);
        // A refused write fails the operation; once the link is ready, the connection stays open
        // for the next call.
        if (!mGatt.writeCharacteristic(mSend)) {
            fail();
        }
    }

    private void succeed() {
        mHandler.removeCallbacks(mTimeout);
        // The callback is taken and cleared before it is called, so the caller may start the next
        // operation from inside it.
        BeaconConnectCallbackG3 callback = mCallback;
        mCallback = null;
        if (callback != null) {
            // The RSSI comes from the scan record BeaconInfo holds for this MAC, or 0 when it has
            // none.
            BeaconObj scanned = BeaconInfo.getInstance().getBeaconsBleG3ByMac(mAddress);
            callback.callback(mAddress, scanned != null ? scanned.rssi : 0, mResult);
        }
    }

    /**
     * Answers the running operation with a failure; a failed connect also drops the connection.
     */
    private void fail() {
        mHandler.removeCallbacks(mTimeout);
        BeaconConnectCallbackG3 callback = mCallback;
        String address = mAddress;
        mCallback = null;
        // Before the link is ready (a failure in connect, discovery, descriptor write or
        // authentication) the whole session is torn down. After that, only the operation fails and
        // the link stays.
        if (!mReady) {
            disConnect();
        }
        if (callback != null) {
            callback.callback(address, 0, null);
        }
    }

    private void onConnected() {
        // false means the discovery request could not be started; otherwise onServicesDiscovered
        // continues the chain.
        if (!mGatt.discoverServices()) {
            fail();
        }
    }

    private void onServices() {
        BluetoothGattService service = mGatt.getService(UUID.fromString(G3BleUtils.SERVICEUU_ID));
        BluetoothGattCharacteristic receive = service == null ? null : service.getCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_RECIVE));
        mSend = service == null ? null : service.getCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_SEND));
        BluetoothGattDescriptor descriptor = receive == null ? null : receive.getDescriptor(UUID.fromString(G3BleUtils.DESCRIPTOR_ID));
        // Needs the send characteristic, the receive characteristic's notification descriptor and
        // local notification routing; any missing piece fails the connect.
        if (mSend == null || descriptor == null || !mGatt.setCharacteristicNotification(receive, true)) {
            fail();
            return;
        }
        // Writing ENABLE_NOTIFICATION_VALUE to the descriptor turns notifications on at the
        // beacon; completion arrives in onDescriptorWrite.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!mGatt.writeDescriptor(descriptor)) {
            fail();
        }
    }

    /**
     * Notifications on: authenticate with the password (16 key bytes from 32 hex digits, or the
     * password's own bytes), or without a password the connection is ready.
     */
    private void onNotifying() {
        // Without a password the connect succeeds as soon as notifications are on.
        if (TextUtils.isEmpty(mPassword)) {
            mReady = true;
            succeed();
            return;
        }
        mAuthenticating = true;
        // A password that passes checkAuthKey is turned into key bytes by getAuthKey; any other
        // password is sent as its UTF-8 bytes.
        byte[] key = G3BleOrdersUtil.checkAuthKey(mPassword) ? G3BleOrdersUtil.getAuthKey(mPassword) : mPassword.getBytes(StandardCharsets.UTF_8);
        write(G3BleUtils.byteMerger(AUTH_ORDER, key));
    }

    private void onNotification(byte[] value) {
        // With no running operation nobody is waiting for this notification, so it is dropped.
        if (mCallback == null || value == null) {
            return;
        }
        if (mAuthenticating) {
            // Only the authentication answer ends this step; other frames are left to the timeout.
            if (!G3BleUtils.isAuthResponse(value)) {
                return;
            }
            mAuthenticating = false;
            byte[] aes = G3BleUtils.getAuthAESFromDevice(value);
            // A null AES result fails the connect, and because mReady is still false the session
            // is closed.
            if (aes == null) {
                fail();
                return;
            }
            // Only a 16-byte key is stored, as 32 hex characters; other lengths still complete the
            // connect.
            if (aes.length == 16) {
                mResult.securityKey = BeaconsAndroidUtils.bytesToHex(aes);
            }
            mReady = true;
            succeed();
        } else if (!mKeys.isEmpty()) {
            // handleResponse checks the answer against the head key and fills mResult from it.
            // false fails the operation but keeps the link open.
            if (G3BleUtils.handleResponse(value, mKeys.get(0), mResult)) {
                mKeys.remove(0);
                sendNext();
            } else {
                fail();
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
            // Posting to the main handler keeps every GATT event on the same thread as the timeout
            // and the public calls.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        onConnected();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // mReady is cleared first so that fail tears the session down and answers
                        // any running operation.
                        mReady = false;
                        fail();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onServices();
                    } else {
                        fail();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onNotifying();
                    } else {
                        fail();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A successful write is answered by its notification, so only a failed write
                    // status ends the step here.
                    if (gatt == mGatt && status != BluetoothGatt.GATT_SUCCESS) {
                        fail();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // From API 33 the platform delivers the value through the three-argument overload, so
            // this one forwards only below that level and each notification is handled once.
            if (Build.VERSION.SDK_INT < 33) {
                onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final byte[] value) {
            // The bytes are copied before posting, so the runnable sees them as they arrived even
            // if the characteristic's value changes meanwhile.
            final byte[] copy = value == null ? null : value.clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        onNotification(copy);
                    }
                }
            });
        }
    };
}
