/*
 * Turns beacon sightings into BeaconObj records and holds the byte and hex helpers that this
 * parsing needs. Beacons reported by the AltBeacon library are filtered by UUID and copied in
 * createRangingResponse, which adds a proximity label derived from distance. Raw advertisement
 * bytes are recognised by isGaiaG3BeaconResponseOne and isGaiaG3BeaconResponseTwo and decoded
 * field by field in g3BeaconParse. The hex, UUID and distance helpers are shared by these paths,
 * and the class keeps no fields, so its methods may be called in any order.
 */
package com.brideria.androidlib.beacon.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconsAndroidUtils {
  /**
   * Initialize a region using a uuid
   *
   */
  public static Region createRegion(String uuid, String identifier) {
    // Each non-null string is parsed into an identifier. When exactly one argument is non-null, it
    // becomes the region's first identifier. When neither or both are non-null, all three
    // identifiers stay null, so the region matches every beacon.
    Identifier id1 = null;
    Identifier id2= null;
    if (uuid != null ) {
      id1 = Identifier.parse(uuid);
    }
    if (identifier != null ) {
      id2= Identifier.parse(identifier);
    }
    Region region;
    if (id1 != null && id2 == null) {
      region = new Region("all-beacons-region", id1, null, null);
    }else if(id1 == null && id2 != null){
      region = new Region("all-beacons-region", id2, null, null);
    } else {
      region = new Region("all-beacons-region", null, null, null);
    }
    return region;
  }



  /**
   * Create an array of beacon objects
   *
   */
  public static List<BeaconObj> createRangingResponse(Collection<Beacon> iBeacons, String allUuids, String staffUuid) {
    // Returns null instead of a list if anything in the loop throws, so callers must handle both a
    // null result and an empty list.
    try {
      List<BeaconObj> array = new ArrayList<BeaconObj>();
      for (Beacon beacon : iBeacons) {
        if (beacon != null) {
          String uuid = null;
          if (beacon.getId1() != null) {
            uuid = beacon.getId1().toString();
          }
          // Beacons without a first identifier are dropped before the UUID filter is applied.
          if (TextUtils.isEmpty(uuid)) {
            continue;
          }
          // With both filters empty, every beacon passes. Otherwise its UUID must equal allUuids
          // or staffUuid, ignoring case, so a filter of "ABC" matches the uuid "abc".
          if (
                  (TextUtils.isEmpty(allUuids) && TextUtils.isEmpty(staffUuid))
                          || (!TextUtils.isEmpty(allUuids) && uuid.toLowerCase().equals(allUuids.toLowerCase()))
                          || (!TextUtils.isEmpty(staffUuid) && uuid.toLowerCase().equals(staffUuid.toLowerCase()))
          ) {
            BeaconObj beaconObj = new BeaconObj();
            if (beacon.getId1() != null) {
              beaconObj.uuid = beacon.getId1().toString();
            } else {
              continue;
            }
            // A beacon lacking a major or a minor is skipped, so every returned object has uuid,
            // major and minor set.
            if (beacon.getId2() != null) {
              beaconObj.major = beacon.getId2().toInt();
            } else {
              continue;
            }
            if (beacon.getId3() != null) {
              beaconObj.minor = beacon.getId3().toInt();
            } else {
              continue;
            }
            if (Integer.valueOf(beacon.getRssi()) != null) {
              beaconObj.rssi = beacon.getRssi();
            }
            if (Double.valueOf(beacon.getDistance()) != null) {
              beaconObj.distance = beacon.getDistance();
              if (getProximity(beacon.getDistance()) != null) {
                beaconObj.proximity = getProximity(beacon.getDistance());
              }
            }
            // A missing Bluetooth address or name becomes an empty string rather than null.
            beaconObj.macAddress = beacon.getBluetoothAddress() != null ? beacon.getBluetoothAddress() : "";
            beaconObj.deviceName = beacon.getBluetoothName() != null ? beacon.getBluetoothName() : "";
            array.add(beaconObj);
          }
        }
      }
      return array;
    }catch (Exception e){
      return null;
    }
  }

  /**
   * Maps a distance to a label: exactly -1.0 gives unknown, below 1 gives immediate, below 3 gives
   * near, and anything else gives far; for example 0.5 is immediate, 2.9 is near and 3.0 is far.
   */
  private static String getProximity(double distance) {
    if (distance == -1.0) {
      return "unknown"; // is this correct? does distance not equal accuracy?
    } else if (distance < 1) {
      return "immediate";
    } else if (distance < 3) {
      return "near";
    } else {
      return "far";
    }
  }


  public static BeaconObj g3BeaconParse(BluetoothDevice device, int rssi, byte[] scanRecord){
    // Reads fixed offsets up to byte 57, so scanRecord needs at least 58 bytes or the array access
    // throws; isGaiaG3BeaconResponseOne requires 61. The numeric fields mask each byte with 0xff
    // and leave the upper bytes zero, so one-byte fields range over 0..255 and two-byte fields are
    // big-endian in 0..65535. For example, bytes 0x01 and 0x02 at offsets 25-26 give a major of
    // 258. The firmware version is the hex of bytes 51-52, four digits long.
    BeaconObj beaconObj = new BeaconObj();
    //获取设备名称
    beaconObj.deviceName = device.getName();
    //获取设备mac地址
    beaconObj.macAddress = device.getAddress();
    beaconObj.rssi = rssi;
    //计算beacon距离
    beaconObj.distance = BeaconsAndroidUtils.rssi2distance(rssi);
    //获取uuid
    byte[] proximityUUIDBytes = new byte[16];
    // Bytes 9 to 24 hold the 16-byte UUID, which is turned into 32 hex digits and then dashed by
    // parseUUID.
    System.arraycopy(scanRecord, 9, proximityUUIDBytes, 0, 16);
    String hexString = bytesToHex(proximityUUIDBytes);
    beaconObj.uuid = parseUUID(hexString);
    //获取major
    beaconObj.major = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 | (scanRecord[25] & 0xff) << 8 | (scanRecord[26]) & 0xff;
    //获取minor
    beaconObj.minor = (0x00 & 0xff)<<24 | (0x00 & 0xff) << 16 | (scanRecord[27] & 0xff) << 8 | (scanRecord[28]) & 0xff;
    //获取txPower
    beaconObj.measurePower = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 | (0x00 & 0xff) << 8 | (scanRecord[29]) & 0xff;
    //获取设备模式
    byte connectionState = scanRecord[47];
    // Only bit 0 of byte 47 is kept, so deviceMode is always 0 or 1.
    byte deviceMode = (byte) ((connectionState >> 0) & 1);
    beaconObj.deviceMode = deviceMode;
    //获取固件版本信息
    beaconObj.firmwareVersion = bytesToHex(scanRecord, 51, 52);
    //获取电量
    beaconObj.batteryLevel = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 | (0x00 & 0xff) << 8 | (scanRecord[53]) & 0xff;
    //获取温度
    beaconObj.temperature = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 | (0x00 & 0xff) << 8 | (scanRecord[54]) & 0xff;
    //获取光，环境
    beaconObj.lightIntensity = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 | (scanRecord[55] & 0xff) << 8 | (scanRecord[56]) & 0xff;
    //获取修改次数
    beaconObj.modifyCount = (0x00 & 0xff)<< 24 | (0x00 & 0xff) << 16 |(0x00 & 0xff) << 8 | (scanRecord[57]) & 0xff;
    return beaconObj;
  }
  /**
   * 判断是否为G3产品的response广播1
   * @param scanRecord 广播原始数据
   * @return
   */
  public static Boolean isGaiaG3BeaconResponseOne(byte[] scanRecord) {
    // Requires 61 bytes. Bytes 30-33 must then match a fixed lowercase hex string, which works
    // because bytesToHex emits lowercase digits, and bytes 40 and 41 must be 0x60 and 0xFE.
    if(scanRecord.length < 61){
      return false;
    }
    byte[] final4Byte = new byte[4];
    System.arraycopy(scanRecord, 30, final4Byte, 0, 4);
    if(!bytesToHex(final4Byte).equals("1e160a18")){
      return false;
    }
    if(!(((scanRecord[40]) & 0xff) == (0x60)) || !(((scanRecord[41]) & 0xff) == 0xfe)){
      return false;
    }
    return true;
  }

  /**
   * 判断是否为G3产品的response广播2
   * @param scanRecord 广播原始数据
   * @return
   */
  public static Boolean isGaiaG3BeaconResponseTwo(byte[] scanRecord) {
    // Same test as for the first response: at least 44 bytes, a fixed two-byte hex string at
    // offsets 30-31, and 0x60, 0xFE at offsets 38-39.
    if(scanRecord.length < 44){
      return false;
    }
    byte[] final2Byte = new byte[2];
    System.arraycopy(scanRecord, 30, final2Byte, 0, 2);
    if(!bytesToHex(final2Byte).equals("0903")){
      return false;
    }
    if(!((scanRecord[38] & 0xFF) == 0x60) || !((scanRecord[39] & 0xFF) == 0xFE)){
      return false;
    }
    return true;
  }

  /**
   * 从广播2中获取设备名称
   * @param scanRecord
   * @return
   */
  public static String getDeviceNameFromResponseTwo(byte[] scanRecord){
    try {
      // The name length is byte 40 minus one, and the name starts at byte 42; for example, a
      // length byte of 6 copies bytes 42-46. A zero length byte, or a name running past the array,
      // throws and yields null.
      int length = (scanRecord[40] & 0xFF) - 1;
      byte[]  nameBytes = new byte[length];
      System.arraycopy(scanRecord, 42, nameBytes, 0, length);
      // The bytes are decoded with the platform's default charset.
      return new String(nameBytes);
    }catch (Exception e){
      return null;
    }
  }


  /**
   * 根据rssi计算距离
   * @param rssi
   * @return

   */
  public static   double rssi2distance(int rssi)    {
    // Uses ten to the power (|rssi| - 59) / 20, so only the magnitude of rssi matters: -59 gives
    // 1.0, -69 gives about 3.16 and -79 gives 10.0.
    return Math.pow(10.0, ((Math.abs(rssi) - 59)/(10*2.0)));
  }

  public static String bytesToHex(byte[] bytes) {
    String stmp="";
    StringBuilder sb = new StringBuilder("");
    for (int n=0;n<bytes.length;n++) {
      // Masking gives 0..255 and one-digit results are zero-padded, so each byte yields two
      // lowercase digits; {0x0A, (byte)0xFF} becomes "0aff". An empty array gives "".
      stmp = Integer.toHexString(bytes[n] & 0xFF);
      sb.append((stmp.length()==1)? "0"+stmp : stmp);
    }
    return sb.toString();
  }

  public static String bytesToHex(byte[] bytes, int start, int end){
    // Both start and end are inclusive, so start 51 and end 52 give four hex digits. Bounds that
    // are out of order, or an end past the array, return an empty string.
    if(start > end || end >= bytes.length){
      return "";
    }
    byte[] finalBytes = new byte[end-start+1];
    System.arraycopy(bytes, start, finalBytes, 0, end-start+1);
    String stmp="";
    StringBuilder sb = new StringBuilder("");
    for (int n=0;n<finalBytes.length;n++) {
      stmp = Integer.toHexString(finalBytes[n] & 0xFF);
      sb.append((stmp.length()==1)? "0"+stmp : stmp);
    }
    return sb.toString();
  }

  public static  byte[] hexTobytes(String hex) {
    // Empty input gives null. Otherwise each pair of hex digits becomes one byte, so "0aff" gives
    // {10, -1}. An odd length throws on the last pair.
    if(hex.length() < 1) {
      return null;
    } else {
      byte[] result = new byte[hex.length()/2];
      int j = 0;
      for(int i = 0; i < hex.length(); j++) {
        int high = Integer.parseInt(hex.substring(i, i+2), 16);
        result[j] = (byte)high;
        i += 2;
      }
      return result;
    }
  }

  public static String parseUUID(String uuid){
    // Inserts dashes to form groups of 8-4-4-4-12 characters; any length other than 32 returns an
    // empty string.
    if(uuid.length()==32){
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(uuid.substring(0,8));
      stringBuffer.append("-");
      stringBuffer.append(uuid.substring(8,12));
      stringBuffer.append("-");
      stringBuffer.append(uuid.substring(12,16));
      stringBuffer.append("-");
      stringBuffer.append(uuid.substring(16,20));
      stringBuffer.append("-");
      stringBuffer.append(uuid.substring(20));
      return stringBuffer.toString();
    }else{
      return "";
    }

  }



  public static String byteToBit(byte b) {
    // Bits are written most significant first, so (byte)5 gives "00000101".
    return ""+((b >> 7) & 0x1) + ((b >> 6) & 0x1) + ((b >> 5) & 0x1) + ((b >> 4) & 0x1)
            + ((b >> 3) & 0x1) + ((b >> 2) & 0x1) + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
  }
}
