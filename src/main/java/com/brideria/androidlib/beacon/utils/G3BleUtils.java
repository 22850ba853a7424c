/*
 * Builds and parses the byte frames exchanged with a beacon over a BLE GATT service. Each request
 * frame is the two REQUEST_ORDER bytes, a command byte, a length byte and then the payload. The
 * build methods return maps keyed by command byte, so a caller can send each frame and then pass
 * the same key to handleResponse. handleResponse checks the reply's RESPONSE_ORDER prefix and
 * echoed command, then decodes the payload into a BeaconObj. isAuthResponse and
 * getAuthAESFromDevice inspect a separate authentication reply, and every member is static with no
 * mutable state.
 */
package com.brideria.androidlib.beacon.utils;

import com.brideria.androidlib.beacon.Constant;
import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Beacon的交互指令
 */
public class G3BleUtils {
	// 重置
	public static final byte BLE_RESET = 0x1e;
	// 密钥获取
	public static final byte GET_AUTH_KEY = 0x1c;
	// 密钥修改
	public static final byte SET_AUTH_KEY = 0x1b;
	// UUID 设置
	public static final byte SET_UUID = 0x05;
	// Major 设置
	public static final byte SET_MAJOR = 0x07;
	// Major 获取
	public static final byte GET_MAJOR = 0x08;
	// mode modify
	public static final byte SET_MODE = 0x0D;
	public static final byte GET_MODE = 0x0E;
	// 运行频段设置
	public static final byte SET_CHANNEL = 0x0F;
	public static final byte GET_CHANNEL = 0x10;
	// 广播类型设置
	public static final byte SET_BROADCAST_TYPE = 0x11;
	public static final byte GET_BROADCAST_TYPE = 0x12;
	// 时间戳设置
	public static final byte SET_UNIXTIME = 0x21;
	public static final byte GET_UNIXTIME = (byte) 0x23;
	// UUID变化次数重置
	public static final byte UUID_CHANGENUM_RESET = (byte) 0x22;
	/**
	 * TOTP密钥设置
	 */
	public static final byte SET_TOTP_KEY = (byte) 0x20;

	// Beacon total products info
	public static final byte GET_PRODUCT_INFO = 0x1d;
	// MAC
	public static final byte GET_MAC = 0x02;
	// uuid
	public static final byte GET_UUID = 0x06;
	// NAME
	public static final byte GET_NAME = 0x04;
	public static final byte SET_NAME = 0x03;
	// ADV_INTERVAL
	public static final byte SET_INTERVAL = 0x13;
	public static final byte GET_INTERVAL = 0x14;
	// TX_PWR
	public static final byte SET_TXPWR = 0x15;
	public static final byte GET_TXPWR = 0x16;
	// Eddystone UID 命名空间及实例ID设置
	public static final byte SET_EDDYSTONE = 0x0B;
	public static final byte GET_EDDYSTONE = 0x0C;
	// bat检测频率
	public static final byte SET_BATTERY_CHECKFRQ = 0x17;
	public static final byte GET_BATTERY_CHECKFRQ = 0x18;
	// temp检测频率
	public static final byte SET_TEMP_CHECKFRQ = 0x19;
	public static final byte GET_TEMP_CHECKFRQ = 0x1A;
	/**
	 * OTA升级，暂时无用
	 */
	public static final byte OTA = 0x4f;

	/**
	 * Every request frame built below starts with these two bytes, and handleResponse rejects any
	 * reply whose first two bytes differ from RESPONSE_ORDER.
	 */
	public static final byte[] REQUEST_ORDER = new byte[] { (byte) 0x01, (byte) 0xfc };
	public static final byte[] RESPONSE_ORDER = new byte[] { (byte) 0x04, (byte) 0xfc };
	/**
	 * The four UUIDs use the Bluetooth base UUID form, and DESCRIPTOR_ID is the standard Client
	 * Characteristic Configuration Descriptor.
	 */
	public static final String SERVICEUU_ID = "0000fe60-0000-1000-8000-00805f9b34fb";
	public static final String CHARACTERISTIC_ID_RECIVE = "0000fe62-0000-1000-8000-00805f9b34fb";
	public static final String CHARACTERISTIC_ID_SEND = "0000fe61-0000-1000-8000-00805f9b34fb";
	public static final String DESCRIPTOR_ID = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Each query frame carries length byte 0 and no payload, except GET_UNIXTIME, which declares
	 * length 1 followed by a single zero byte. Keys are the command bytes, so the key of a sent
	 * frame is the value handleResponse expects echoed at index 2.
	 */
	public static HashMap<Byte, byte[]> buildQueryOrders(){
		HashMap<Byte, byte[]> map = new HashMap<>();
		map.put(GET_MAC, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_MAC, 0x00 });
		map.put(GET_NAME, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_NAME, 0x00 });
		map.put(GET_UUID, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_UUID, 0x00 });
		map.put(GET_MAJOR, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_MAJOR, 0x00 });
		map.put(GET_MODE, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_MODE, 0x00 });
		map.put(GET_INTERVAL, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_INTERVAL, 0x00 });
		map.put(GET_TXPWR, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_TXPWR, 0x00 });
		map.put(GET_BATTERY_CHECKFRQ, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_BATTERY_CHECKFRQ, 0x00 });
		map.put(GET_TEMP_CHECKFRQ, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_TEMP_CHECKFRQ, 0x00 });
		map.put(GET_AUTH_KEY, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_AUTH_KEY, 0x00 });
		map.put(GET_UNIXTIME, new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], GET_UNIXTIME, 0x01, 0x00 });
		return map;
	}

	/**
	 * When paramObj is present, each field is validated and encoded by G3BleOrdersUtil, and fields
	 * that fail their check are skipped. Otherwise the already-encoded arrays on the request are
	 * used as they are, without checks. Each non-null field yields one frame.
	 */
	public static HashMap<Byte, byte[]> buildSetConfigOrders(BeaconG3WriteRequest request) {
		byte[] name = null;
		byte[] major = null;
		byte[] uuid = null;
		byte[] interval = null;
		byte[] txPwr = null;
		byte[] authKey = null;
		byte[] deviceMode = null;
		byte[] unixTime = null;
		byte[] totpKey = null;
		if (request.paramObj != null) {
			if (G3BleOrdersUtil.checkName(request.paramObj.deviceName)) {
				name = G3BleOrdersUtil.getName(request.paramObj.deviceName);
			}
			if (G3BleOrdersUtil.checkMajor(request.paramObj.major)) {
				major = G3BleOrdersUtil.getMajor(request.paramObj.major);
			}
			if (G3BleOrdersUtil.checkUUID(request.paramObj.uuid)) {
				uuid = G3BleOrdersUtil.getUUID(request.paramObj.uuid);
			}
			if (G3BleOrdersUtil.checkInterval(request.paramObj.ADVInterval)) {
				interval = G3BleOrdersUtil.getInterval(request.paramObj.ADVInterval);
			}
			if (G3BleOrdersUtil.checkTxPwr(request.paramObj.txPower)) {
				txPwr = G3BleOrdersUtil.getTxPwr(request.paramObj.txPower);
			}
			if (G3BleOrdersUtil.checkAuthKey(request.paramObj.securityKey)) {
				authKey = G3BleOrdersUtil.getAuthKey(request.paramObj.securityKey);
			}
			if (G3BleOrdersUtil.checkDeviceMode(request.paramObj.deviceMode)) {
				deviceMode = G3BleOrdersUtil.getDeviceMode(request.paramObj.deviceMode);
			}
			if (G3BleOrdersUtil.checkUnixTime(request.paramObj.deviceTime)) {
				unixTime = G3BleOrdersUtil.getUnixTime(request.paramObj.deviceTime);
			}
			if (G3BleOrdersUtil.checkTotpKey(request.paramObj.TOTPKey)) {
				totpKey = G3BleOrdersUtil.getTotpKey(request.paramObj.TOTPKey);
			}
		} else {
			name = request.name;
			major = request.major;
			uuid = request.uuid;
			interval = request.advinterval;
			txPwr = request.txpower;
			authKey = request.securitykey;
			deviceMode = request.devicemode;
			unixTime = request.devicetime;
			totpKey = request.totpkey;
		}
		HashMap<Byte, byte[]> map = new HashMap<>();
		if(name != null) {
			Byte cmd = SET_NAME;
			// Only the name takes its length byte from its payload, so a 5-byte encoded name gives
			// the header 01 fc 03 05.
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_NAME, (byte)name.length}, name);
			map.put(cmd, order);
		}
		if(major != null){
			Byte cmd = SET_MAJOR;
			// The other length bytes are fixed (major 2, uuid 16, interval 2, txpwr 1, auth key
			// 16, mode 1, time 4, TOTP 16) and are never compared with the payload, so each
			// encoded field must be exactly that size.
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_MAJOR, 0x02}, major);
			map.put(cmd, order);
		}
		if(uuid != null) {
			Byte cmd = SET_UUID;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_UUID, 0x10}, uuid);
			map.put(cmd, order);
		}
		if(interval != null) {
			Byte cmd = SET_INTERVAL;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_INTERVAL, 0x02}, interval);
			map.put(cmd, order);
		}
		if(txPwr != null) {
			Byte cmd = SET_TXPWR;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_TXPWR, 0x01}, txPwr);
			map.put(cmd, order);
		}
		if(authKey != null) {
			Byte cmd = SET_AUTH_KEY;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_AUTH_KEY, 0x10}, authKey);
			map.put(cmd, order);
		}
		if(deviceMode != null) {
			Byte cmd = SET_MODE;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_MODE, 0x01}, deviceMode);
			map.put(cmd, order);
		}
		if(unixTime != null) {
			Byte cmd = SET_UNIXTIME;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_UNIXTIME, 0x04}, unixTime);
			map.put(cmd, order);
		}
		if(totpKey != null) {
			Byte cmd = SET_TOTP_KEY;
			byte[] order = byteMerger(new byte[]{REQUEST_ORDER[0], REQUEST_ORDER[1], SET_TOTP_KEY, 0x10}, totpKey);
			map.put(cmd, order);
		}
		// The counter-reset frame is added when either the request flag or the paramObj flag is
		// set. It carries a one-byte zero payload.
		if (request.resetModifyCount || (request.paramObj != null && request.paramObj.resetModifyCount)) {
			Byte cmd = UUID_CHANGENUM_RESET;
			byte[] order = new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], UUID_CHANGENUM_RESET, 0x01, 0x00 };
			map.put(cmd, order);
		}
		// Callers get null rather than an empty map when there is nothing to write.
		if (map.isEmpty()) {
			return null;
		} else {
			return map;
		}
	}

	/**
	 * Returns two frames: the UUID change-counter reset and SET_MODE with mode 0. A HashMap keeps
	 * no insertion order, so the caller decides the send order.
	 */
	public static HashMap<Byte, byte[]> buildResetOrders() {
		HashMap<Byte, byte[]> map = new HashMap<>();
		Byte cmd = UUID_CHANGENUM_RESET;
		byte[] order = new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], UUID_CHANGENUM_RESET, 0x01, 0x00 };
		map.put(cmd, order);

		cmd = SET_MODE;
		order = new byte[] { REQUEST_ORDER[0], REQUEST_ORDER[1], SET_MODE, 0x01, 0x00 };
		map.put(cmd, order);
		return map;
	}

	/**
	 * Concatenates the two arrays with byte1 first; a 4-byte header plus a 2-byte major gives a
	 * 6-byte frame.
	 */
	public static byte[] byteMerger(byte[] byte1, byte[] byte2) {
		byte[] byte3 = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, byte3, 0, byte1.length);
		System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
		return byte3;
	}

	/**
	 * Reply layout: two prefix bytes, the echoed command at index 2, a length byte at index 3, a
	 * status byte at index 4 (0 means success), then the payload from index 5. Returns false on
	 * any mismatch. beaconObj is written only on the success path, and true is returned after
	 * decoding.
	 */
	public static Boolean handleResponse(byte[] value, byte key, BeaconObj beaconObj) {
		// The length guard makes index 4 readable for every case below. Masking with 0xff compares
		// the bytes as unsigned values.
		if(value.length < 5 ||(value[0] & 0xff) != (RESPONSE_ORDER[0] & 0xff) || (value[1]&0xff) !=(RESPONSE_ORDER[1]&0xff) || (value[2]&0xff) != (key & 0xff) ){
			return false;
		}
		byte[] data;
		switch (key) {
			case GET_AUTH_KEY:
				// 21 bytes is the 5 header bytes plus the 16 key bytes, which are stored as hex.
				if(value.length != 21 || value[4] != 0x00){
					return false;
				}
				data = new byte[16];
				System.arraycopy(value, 5, data, 0, 16);
				beaconObj.securityKey = BeaconsAndroidUtils.bytesToHex(data);
				break;
			case SET_NAME:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_NAME:
				if(value[4] != 0x00 ){
					return false;
				}
				// The length byte counts the status byte plus the name, so the name is value[3]-1
				// bytes long. For example, value[3]=6 needs at least 4+6=10 bytes and copies
				// indices 5..9. A length byte of 0 is rejected, because it would make the array
				// size negative.
				if((value[3]&0xff) < 1 || value.length < 4 + (value[3]&0xff)){
					return false;
				}
				data = new byte[(value[3]&0xff)-1];
				System.arraycopy(value, 5, data, 0, data.length);
				// The String constructor without a charset decodes with the platform default
				// charset.
				beaconObj.deviceName = new String(data);
				break;
			case SET_MAJOR:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_MAJOR:
				if(value.length < 7 || value[4] != 0x00){
					return false;
				}
				// Little-endian 16-bit value: payload bytes 0x34 0x12 give 52 + 18*256 = 4660.
				int k =(value[5]&0xff) + (value[6]&0xff)*256;
				beaconObj.major = k;
				break;
			case SET_UUID:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_UUID:
				// Unlike the auth key's exact 21, this allows trailing bytes after the 16 UUID
				// bytes.
				if(value.length < 21 || value[4] != 0x00){
					return false;
				}
				data = new byte[16];
				System.arraycopy(value, 5, data, 0, 16);
				beaconObj.uuid = BeaconsAndroidUtils.bytesToHex(data);
				break;
			case SET_MODE:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_MODE:
				if(value.length != 6 || value[4] != 0x00){
					return false;
				}
				beaconObj.deviceMode = value[5]&0xff;
				break;
			case SET_INTERVAL:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_INTERVAL:
				if(value.length != 7 || value[4] != 0x00){
					return false;
				}
				// Same little-endian decoding as major, but the reply must be exactly 7 bytes.
				beaconObj.ADVInterval = (value[5]&0xff) +(value[6]&0xff)*256;
				break;
			case SET_TXPWR:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_TXPWR:
				if(value.length != 6 || value[4] != 0x00){
					return false;
				}
				// The payload byte is an index into Constant.TXPWR_VALUE, and an index past the
				// table's end fails rather than throwing.
				k = value[5]&0xff;
				if(k >= Constant.TXPWR_VALUE.length){
					return false;
				}
				beaconObj.txPower = Constant.TXPWR_VALUE[k];
				break;
			case UUID_CHANGENUM_RESET:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case GET_UNIXTIME:
				// 9 bytes is the 5 header bytes plus 4 time bytes. getInt reads them as a signed
				// little-endian int, so 01 00 00 00 becomes "1".
				if(value.length != 9 || value[4] != 0x00){
					return false;
				}
				data = new byte[4];
				System.arraycopy(value, 5, data, 0, 4);
				beaconObj.deviceTime = String.valueOf(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt());
				break;
			case SET_UNIXTIME:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			case SET_AUTH_KEY:
			// Both key setters expect only a success status and no payload.
			case SET_TOTP_KEY:
				if(value.length != 5 || value[4] != 0x00){
					return false;
				}
				break;
			// Keys without a case, such as GET_MAC, return false without decoding.
			default:
				return false;
		}
		return true;
	}

	/**
	 * Needs at least three bytes, then compares the hex text that
	 * BeaconsAndroidUtils.bytesToHex(value, 0, 1) gives for the leading bytes with "00a0".
	 */
	public static boolean isAuthResponse(byte[] value){
		if(value.length >= 3){
			if(BeaconsAndroidUtils.bytesToHex(value, 0, 1).equals("00a0")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Has three outcomes. It returns null when bytesToHex(value, 2, 2) is not "00". It returns a
	 * one-element zero array when that check passes but the reply is not 19 bytes. Otherwise it
	 * returns the 16 bytes from index 3, since 19 is 3 header bytes plus 16.
	 */
	public static byte[] getAuthAESFromDevice(byte[] value) {
		if (BeaconsAndroidUtils.bytesToHex(value, 2, 2).equals("00")) {
			if (value.length == 19) {
				byte[] result = new byte[16];
				System.arraycopy(value, 3, result, 0, 16);
				return result;
			} else {
				return new byte[]{0};
			}
		} else {
			return null;
		}
	}
}
