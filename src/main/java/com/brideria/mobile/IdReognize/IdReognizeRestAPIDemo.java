/*
 * Runs the same recognition round trip as IdReognizeRestAPI but reports differently. The worker
 * thread re-encodes the image as JPEG and posts it to the ID-card or bank-card endpoint by
 * scanType. On an "ok" reply it decodes the returned base64 image to a file, and it emits the
 * reply to JS. CallBack has only onSuccess, which fires on every 200 reply whatever error_msg
 * says, while non-200 replies and exceptions are only logged. mContext is stored on the worker
 * thread and read by getMediaFileUri, so that method works only once a run has started.
 */
package com.brideria.mobile.IdReognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.utils.Constants;
import com.google.gson.Gson;
import com.lwansbrough.RCTCamera.RCTCameraModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IdReognizeRestAPIDemo {

    private String urlString;
    private CompressBitmapToFile compressBitmapToFile = new CompressBitmapToFile();
    String mediaFile = null;
    /**
     * Set at the start of each run; getMediaFileUri dereferences it, so calling that method before
     * any IdRecognize run throws NullPointerException.
     */
    private Context mContext;

    /**
     * Returns at once; the callback and the events run on the new thread. Each flag argument
     * matters only when it equals the literal tested for it below.
     */
    public void IdRecognize(final Context context, final String imageSrc, final String scanType, final String bankScanType, final String isEnclosure, final String isIDcardfront, final String isDcardback, final String isBankurl, final String secondbank,final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can disconnect it on every path,
                // exceptions included.
                HttpURLConnection httpUrlConnection = null;
                try {
                    mContext = context;

                    byte[] buffer = new byte[2048];
                    Bitmap bitmap = compressBitmapToFile.getimage(imageSrc);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    decoderBase64File base64 = new decoderBase64File();
                    // The upload is a quality-100 JPEG of the bitmap that getimage returns.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
                    // Exactly "1" picks the ID-card endpoint; PhotoAlbum passes "1" for either ID
                    // side and "2" otherwise.
                    if ("1".equals(scanType)) {
                        urlString = Constants.cloudAddress + "api/v1/icr/recognize_id_card";
                    } else {
                        urlString = Constants.cloudAddress + "api/v1/icr/recognize_bank_card";
                    }
                    URL ur = new URL(urlString);
                    httpUrlConnection = (HttpURLConnection) ur.openConnection();
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setRequestProperty("Content-type", "application/json");
                    OutputStream out = httpUrlConnection.getOutputStream();
                    int ch;
                    int contentLength = 0;
                    // Streams the JPEG in 2048-byte chunks; e.g. 5000 bytes go out as 2048, 2048
                    // and 904, and the log shows upload size=5000.
                    while ((ch = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, ch);
                        contentLength += ch;
                    }
                    System.out.println("upload size=" + contentLength);
                    out.flush();
                    inputStream.close();
                    out.close();
                    int code = httpUrlConnection.getResponseCode();
                    System.out.println("code=" + code + " url=" + ur);
                    // Only a 200 reply is handled; any other code skips every callback and event.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpUrlConnection.getInputStream();
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        while ((ch = is.read(buffer)) != -1) {
                            bout.write(buffer, 0, ch);
                        }
                        is.close();
                        String result = bout.toString();
                        bout.close();
                        System.out.println("result =" + result);
                        // fastjson keeps the full reply so file keys can be added to it, while
                        // Gson supplies the typed fields used for branching.
                        JSONObject json = (JSONObject) JSONObject.parse(result);
                        Gson gson = new Gson();
                        ScanData bean = gson.fromJson(result, ScanData.class);
                        String error_msg = bean.getError_msg();
                        String cropped_image = bean.getCropped_image();
                        String card_number_image = bean.getCard_number_image();
                        // The bank image or the cropped ID image is saved only on "ok"; each save
                        // names a new file by the current second and sets mediaFile.
                        if (!"1".equals(scanType)) {
                            if ("ok".equals(error_msg)) {
                                base64.decoderBase64FilePath(card_number_image, getMediaFileUri());
                            }
                        } else {
                            if ("ok".equals(error_msg)) {
                                base64.decoderBase64FilePath(cropped_image, getMediaFileUri());
                            }
                        }
                        String type = bean.getType();

                        // onSuccess means a 200 reply was parsed, not that recognition succeeded,
                        // and it fires before the events; PhotoAlbum passes null, so nothing is
                        // reported there.
                        if (null != callBack) {
                            callBack.onSuccess();
                        }
                        // Unlike IdReognizeRestAPI, filecamera results are emitted on
                        // EntrySub_Scan_Camera here.
                        // A failed recognition saved no file: with a flag set it goes out as the
                        // server's reply with no file key.
                        if (!"ok".equals(error_msg) && ("filecamera".equals(isEnclosure) || "IDcardfront".equals(isIDcardfront)
                                || "IDcardBack".equals(isDcardback) || "Bankurl".equals(isBankurl))) {
                            sendEventPhoto(json.toString());
                        } else if ("filecamera".equals(isEnclosure)) {
                            // filecamera: the type picks the key, tried as front, back,
                            // secondbank, then Bankurl; an unmatched type with neither bank flag
                            // set sends nothing.
                            if ("第二代身份证".equals(type)) {
                                json.put("IDcardfront", "file://" + mediaFile);
                                Log.e("+++++mediaFile+++++", mediaFile);
                                sendEventPhoto(json.toString());
                            } else if ("第二代身份证背面".equals(type)) {
                                json.put("IDcardback", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            } else if ("secondbank".equals(secondbank)) {
                                json.put("secondBankurl", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            } else if ("Bankurl".equals(isBankurl)) {
                                json.put("Bankurl", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            }
                        } else if ("IDcardfront".equals(isIDcardfront)) {
                            // With the front flag, any type other than the front value, even an
                            // empty one, is stored under IDcardback.
                            if (!TextUtils.isEmpty(type) && type.equals("第二代身份证")) {
                                json.put("IDcardfront", "file://" + mediaFile);
                                Log.e("+++++mediaFile+++++", mediaFile);
                                sendEventPhoto(json.toString());
                            } else {
                                json.put("IDcardback", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            }
                        } else if ("IDcardBack".equals(isDcardback)) {
                            // Mirrors the front case: anything not recognized as the back value
                            // goes under IDcardfront.
                            if (!TextUtils.isEmpty(type) && type.equals("第二代身份证背面")) {
                                json.put("IDcardback", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            } else {
                                json.put("IDcardfront", "file://" + mediaFile);
                                sendEventPhoto(json.toString());
                            }
                        } else if ("Bankurl".equals(isBankurl)) {
                            // With secondbank also set, one event carries both secondBankurl and
                            // Bankurl, pointing to the same file.
                            if ("secondbank".equals(secondbank)) {
                                json.put("secondBankurl", "file://" + mediaFile);
                            }
                            json.put("Bankurl", "file://" + mediaFile);
                            sendEventPhoto(json.toString());
                        } else {

                            // With no flag set, a failed recognition goes out unchanged on
                            // EntrySub_Cancel_Camera, which this class otherwise uses only for the
                            // successful no-flag results below.
                            if (!"ok".equals(error_msg)) {
                                sendEvent(json.toString());
                            } else {
                                if ("第二代身份证".equals(type)) {
                                    json.put("IDcardfront", "file://" + mediaFile);
                                    Log.e("+++++mediaFile+++++", mediaFile);
                                    sendEvent(json.toString());
                                } else if ("第二代身份证背面".equals(type)) {
                                    json.put("IDcardback", "file://" + mediaFile);
                                    sendEvent(json.toString());
                                } else {
                                    // A bank result with secondbank sends two events: the first
                                    // with only secondBankurl, the second with both keys, since
                                    // json is changed in place.
                                    if ("secondbank".equals(secondbank)) {
                                        json.put("secondBankurl", "file://" + mediaFile);
                                        sendEvent(json.toString());
                                    }
                                    json.put("Bankurl", "file://" + mediaFile);
                                    sendEvent(json.toString());
                                }
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    // Exceptions are only logged: no callback runs and no event is sent, so JS
                    // hears nothing for a failed upload.
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("Exception1------->", e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("Exception2------->", e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Runs after success and after every caught exception.
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }
            }
        }.start();
    }


    /**
     * Emits the JSON string as EntrySub_Cancel_Camera through the React context held by
     * RCTCameraModule.
     */
    private void sendEvent(String value) {
        RCTCameraModule.getReactContextSingleton()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EntrySub_Cancel_Camera", value);
    }

    /**
     * Emits on EntrySub_Scan_Camera; every flagged result in this class uses it.
     */
    private void sendEventPhoto(String value) {
        RCTCameraModule.getReactContextSingleton()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EntrySub_Scan_Camera", value);
    }

    /**
     * Names the file by local time to the second, with kk as the 1–24 hour, under mContext's files
     * directory. The method sets mediaFile, which the event branches read afterwards. Two saves in
     * the same second share a name.
     */
    public String getMediaFileUri() {
        String fileName = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString() + ".jpg";
        mediaFile = mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        return mediaFile;
    }

    interface CallBack {
        /**
         * Invoked once per 200 reply; there is no failure callback.
         */
        void onSuccess();
    }
}
