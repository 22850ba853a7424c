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

public class IdReognizeRestAPI {

    /**
     * Files directory with a trailing slash; it stays empty until the worker thread sets it, so
     * getMediaFileUri called before then yields a bare file name.
     */
    public String PATH = "";
    private String urlString;
    private CompressBitmapToFile compressBitmapToFile = new CompressBitmapToFile();
    String mediaFile = null;

    /**
     * Returns at once: the upload, the callback and the events all run on a new thread, so
     * CallBack methods are invoked on that worker thread, not the caller's. Each flag argument
     * matters only when it equals the literal tested for it below.
     */
    public void IdRecognize(final Context context, final String imageSrc, final String scanType, final String bankScanType, final String isEnclosure, final String isIDcardfront, final String isDcardback, final String isBankurl, final String secondbank,final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Must be set before the getMediaFileUri calls below, which build file paths from
                // it.
                PATH = context.getFilesDir().getAbsolutePath() + "/";

                try {
                    byte[] buffer = new byte[2048];
                    Bitmap bitmap = compressBitmapToFile.getimage(imageSrc);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    decoderBase64File base64 = new decoderBase64File();
                    // Quality 100, so what is uploaded is a fresh JPEG of the bitmap that getimage
                    // returns, not the bytes of the original file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
                    // Only the exact string "1" selects the ID-card endpoint; null or any other
                    // value, e.g. "2", goes to the bank-card endpoint.
                    if ("1".equals(scanType)) {
                        urlString = Constants.cloudAddress + "api/v1/icr/recognize_id_card";
                    } else {
                        urlString = Constants.cloudAddress + "api/v1/icr/recognize_bank_card";
                    }
                    URL ur = new URL(urlString);
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) ur.openConnection();
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setRequestProperty("Content-type", "application/json");
                    OutputStream out = httpUrlConnection.getOutputStream();
                    int ch;
                    int contentLength = 0;
                    // Copies the JPEG into the request body 2048 bytes at a time; for example a
                    // 5000-byte image takes reads of 2048, 2048 and 904, and contentLength, which
                    // only feeds the log line, ends at 5000.
                    while ((ch = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, ch);
                        contentLength += ch;
                    }
                    System.out.println("upload size=" + contentLength);
                    out.flush();
                    inputStream.close();
                    out.close();
                    // getResponseCode completes the request; only 200 leads to reading a reply,
                    // while any other code goes to onFail with no event.
                    int code = httpUrlConnection.getResponseCode();
                    System.out.println("code=" + code + " url=" + ur);
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpUrlConnection.getInputStream();
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        while ((ch = is.read(buffer)) != -1) {
                            bout.write(buffer, 0, ch);
                        }
                        is.close();
                        // ByteArrayOutputStream.toString decodes the body with the platform
                        // default charset.
                        String result = bout.toString();
                        bout.close();
                        System.out.println("result =" + result);
                        // The reply is parsed twice: fastjson keeps the whole object so keys can
                        // be added and re-serialized for the event, while Gson maps the fields
                        // this method branches on into ScanData.
                        JSONObject json = (JSONObject) JSONObject.parse(result);
                        Gson gson = new Gson();
                        ScanData bean = gson.fromJson(result, ScanData.class);
                        String error_msg = bean.getError_msg();
                        String cropped_image = bean.getCropped_image();
                        String card_number_image = bean.getCard_number_image();
                        // Bank scans save card_number_image and ID scans save cropped_image. Each
                        // save calls getMediaFileUri, which names the file by the current second
                        // and sets mediaFile, so two saves within the same second get the same
                        // name.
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

                        // The callback is optional; onSuccess fires before any event is emitted,
                        // so when it runs the JS side has not yet received the file path.
                        if (null != callBack) {
                            if ("ok".equals(error_msg)) {
                                callBack.onSuccess();
                            } else {
                                callBack.onFail();
                            }
                        }
                        if (!"ok".equals(error_msg)) {
                            // A failed recognition saved no file, so no event goes out; onFail
                            // above reports it.
                        } else if ("filecamera".equals(isEnclosure)) {
                            // With filecamera set, the recognized type picks the key, tried as
                            // front, back, secondbank, then Bankurl; a type matching neither ID
                            // value with neither bank flag set sends nothing. These results go on
                            // EntrySub_Cancel_Camera.
                            if ("第二代身份证".equals(type)) {
                                json.put("IDcardfront", "file://" + mediaFile);
                               sendEvent(json.toString());
                            } else if ("第二代身份证背面".equals(type)) {
                                json.put("IDcardback", "file://" + mediaFile);
                                sendEvent(json.toString());
                            } else if ("secondbank".equals(secondbank)) {
                                json.put("secondBankurl", "file://" + mediaFile);
                                sendEvent(json.toString());
                            } else if ("Bankurl".equals(isBankurl)) {
                                json.put("Bankurl", "file://" + mediaFile);
                                sendEvent(json.toString());
                            }
                        } else if ("IDcardfront".equals(isIDcardfront)) {
                            // With the front flag, any type other than the front value, including
                            // an empty type or a bank card, is stored under IDcardback. This
                            // branch and the next two emit on EntrySub_Scan_Camera.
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
                            // Bankurl, both pointing to the same file.
                            if ("secondbank".equals(secondbank)) {
                                json.put("secondBankurl", "file://" + mediaFile);
                            }
                            json.put("Bankurl", "file://" + mediaFile);
                            sendEventPhoto(json.toString());
                        } else {
                                if ("ok".equals(error_msg)) {
                                    // With no flag set, the type decides: front, back, or else
                                    // bank. A bank result with secondbank set sends two events,
                                    // the first with only secondBankurl and the second with both
                                    // keys, because json is changed in place before the second
                                    // emit.
                                    if ("第二代身份证".equals(type)) {
                                        json.put("IDcardfront", "file://" + mediaFile);
                                        Log.e("+++++mediaFile+++++", mediaFile);
                                        sendEvent(json.toString());
                                    } else if ("第二代身份证背面".equals(type)) {
                                        json.put("IDcardback", "file://" + mediaFile);
                                        sendEvent(json.toString());
                                    } else {
                                        if ("secondbank".equals(secondbank)) {
                                            json.put("secondBankurl", "file://" + mediaFile);
                                            sendEvent(json.toString());
                                        }
                                        json.put("Bankurl", "file://" + mediaFile);
                                        sendEvent(json.toString());
                                    }

                                }
                        }
                    } else if (null != callBack) {
                        // Non-200 status: no body is read and nothing is emitted.
                        callBack.onFail();
                    }
                    httpUrlConnection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.e("+++++getMessage+++++", e.getMessage());
                    // MalformedURLException is an IOException, so it must be caught first to reach
                    // this branch. An exception thrown after onSuccess, for example while
                    // emitting, also lands in one of these catches, and the callback then sees
                    // onFail as well.
                    if (null != callBack) {
                        callBack.onFail();
                    }
                } catch (IOException e) {
                    Log.e("getMessage------->", e.getMessage());
                    e.printStackTrace();
                    if (null != callBack) {
                        callBack.onFail();
                    }
                } catch (Exception e) {
                    // Runtime errors also end here and report onFail, e.g. a reply Gson cannot map
                    // or one that yields a null bean.
                    Log.e("getMessage------->", e.getMessage());
                    e.printStackTrace();
                    if (null != callBack) {
                        callBack.onFail();
                    }
                }
            }
        }.start();
    }


    /**
     * Emits the JSON string to JS listeners as EntrySub_Cancel_Camera through the React context
     * held by RCTCameraModule; used for filecamera and no-flag results.
     */
    private void sendEvent(String value) {
        RCTCameraModule.getReactContextSingleton()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EntrySub_Cancel_Camera", value);
    }

    /**
     * Same as sendEvent but on EntrySub_Scan_Camera, used when an ID-side or Bankurl flag picks
     * the key.
     */
    private void sendEventPhoto(String value) {
        RCTCameraModule.getReactContextSingleton()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EntrySub_Scan_Camera", value);
    }

    /**
     * Names the file by local time to the second. kk is the 1–24 hour, so a time just after
     * midnight reads 24. The method sets mediaFile as well as returning it, and the event code
     * reads that field afterwards.
     */
    public String getMediaFileUri() {
        String fileName = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString() + ".jpg";
        mediaFile = PATH + fileName;
        return mediaFile;
    }

    /**
     * onSuccess means error_msg was "ok". onFail means any other error_msg, a non-200 status or a
     * request that failed (network error, timeout, unreadable reply).
     */
    interface CallBack {
        void onSuccess();

        void onFail();
    }
}
