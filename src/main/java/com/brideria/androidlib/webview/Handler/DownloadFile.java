/*
 * Saves a file named by the page into the app's files directory, fetched from a URL or decoded
 * from base64, then shares it, previews or opens it, or copies an image into the gallery. handler
 * parses the JSON request into fields, paramsCheck validates it and settles the name and type, and
 * saveFile picks the route: image URLs and all non-image files go through download, and base64
 * images go through SaveFileAsyncTask. Every later step reads those fields, so a new call on the
 * same instance replaces the state of the previous one. The web view's context must be a
 * MutableContextWrapper whose base context is an Activity.
 */
package com.brideria.androidlib.webview.Handler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.brideria.androidlib.download.Downloader;
import com.brideria.androidlib.download.FileDownloadManager;
import com.brideria.androidlib.download.OpenFile;
import com.brideria.androidlib.download.ShareFile;
import com.brideria.androidlib.utils.FileUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * App下载指定的文件
 */
public class DownloadFile extends BridgeHandler {
    static final String TAG = DownloadFile.class.getName();

    /**
     * Directory prefix ending in "/", so FILE_PATH + fileName is a full path. It is set from
     * getFilesDir on each call.
     */
    private String FILE_PATH;
    private String fileName;
    private String fileUrl;
    private String fileBase64;
    private String fileType;
    private String type;

    Boolean isPreview ;  //是否预览文档
    Boolean isShare;//是否可以分享

    Context mContext;
    MutableContextWrapper contextWrapper;
    private CallBackFunction success, fail;
    /**
     * Matching is by exact case, so "jpg", "jpeg" and "JPEG" count but "JPG" does not.
     */
    List<String> FILE_IMG_TYPE_ARR = Arrays.asList("png", "jpg", "jpeg", "JPEG");
    /**
     * Every accepted fileType; paramsCheck rejects anything else.
     */
    List<String> FILE_TYPE_ARR = Arrays.asList("pdf", "png", "jpg", "jpeg", "JPEG", "xlsx", "docx", "pptx", "doc", "ppt", "xls");
    private BridgeWebView mWebview;

    @Override
    public void handler(BridgeWebView mWebview, String data, CallBackFunction success, CallBackFunction fail) {
        Log.d("GaiaSdk", String.valueOf(data));
        this.mWebview = mWebview;
        if (data != null) {
            try {
                this.success = success;
                this.fail = fail;
                // getString and getBoolean throw when a key is missing, so a request lacking any
                // of the six keys ends in fail with "参数错误1".
                JSONObject jsonObj = new JSONObject(data);
                fileName = jsonObj.getString("fileName");
                fileUrl = jsonObj.getString("fileUrl");
                fileBase64 = jsonObj.getString("fileBase64");
                type = jsonObj.getString("fileType");
                isPreview = jsonObj.getBoolean("isPreview");
                isShare = jsonObj.getBoolean("isShare");

                mContext = mWebview.getContext();
                FILE_PATH = mContext.getFilesDir().getPath() + "/";
                // The cast throws unless the context is a MutableContextWrapper, and the catch
                // below turns that into fail "参数错误1".
                contextWrapper = (MutableContextWrapper) mWebview.getContext();
                if (paramsCheck()) {
                    this.saveFile();
                } else {
                    fail.onCallBack("参数错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail.onCallBack("参数错误1");
            }
        } else {
            fail.onCallBack("参数错误");
        }
    }

    /**
     * 参数检查
     */
    private boolean paramsCheck() {
        // 1. fileName 必需。 需要保存的文件名(含文件后缀名)
        if (this.fileName == null || this.fileName.isEmpty())
            return false;

        // 2. fileUrl 文件的网络下载地址和 fileBase64 参数2 选1 传其中一个
        if ((this.fileUrl == null && this.fileBase64 == null) || (this.fileUrl.isEmpty() && this.fileBase64.isEmpty()))
            return false;

        // 3. fileName是否包含文件后缀名
        String splStr = FileUtils.extractFileSuffix(this.fileName);
        // With an empty or unlisted suffix the type is required and appended, so a name with an
        // unlisted suffix and type "pdf" becomes name + ".pdf". A listed suffix keeps the name,
        // but a non-empty type still overrides it, so "a.png" with type "pdf" is handled as a pdf.
        if (splStr.isEmpty() || FILE_TYPE_ARR.indexOf(splStr) == -1) {
            if (type.isEmpty())
                return false;
            fileType = type;
            fileName = this.fileName + "." + fileType;
        } else {
            if (!type.isEmpty())
                fileType = type;
            else
                fileType = splStr;
        }

        // fileType must itself be listed, and the final name, after any appended suffix, must
        // resolve inside the files directory.
        return FILE_TYPE_ARR.indexOf(fileType) != -1 && isInsideFilesDir(fileName);
    }

    /**
     * 文件名解析后的路径必须位于应用文件目录内
     */
    private boolean isInsideFilesDir(String name) {
        try {
            // Canonical paths resolve "..", so "../a.pdf" under "/x/files" becomes "/x/a.pdf".
            // That path lacks the "/x/files/" prefix and is rejected. A name that resolves to the
            // directory itself also fails, because the trailing separator is required.
            File base = new File(FILE_PATH).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void saveFile() {
        // Only image types can take the base64 route; other types always download from fileUrl.
        if (FILE_IMG_TYPE_ARR.indexOf(this.fileType) != -1) {
            // 4. fileType 是图片类型文件
            if (this.fileUrl != null && !this.fileUrl.isEmpty()) {
                download(fileName, fileUrl, (Activity) contextWrapper.getBaseContext(), true, success, fail);
            } else if (this.fileBase64 != null && !this.fileBase64.isEmpty()) {
                new SaveFileAsyncTask().execute(this.fileName, this.fileBase64);
            }
        } else {
                download(fileName, fileUrl, (Activity) contextWrapper.getBaseContext(), false, success, fail);
        }
    }



    public void download(String fileName, String fileUrl, Activity activity,  Boolean isImg,CallBackFunction success, CallBackFunction fail) {
        String filePath = FILE_PATH + fileName;
        // Any old copy is removed first so the download writes a fresh file at this path.
        if (FileUtils.fileExists(filePath)) {
            FileUtils.deleteFile(filePath);
        }
        FileDownloadManager manager = new FileDownloadManager();
        manager.download(fileUrl, filePath, new Downloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                Log.d("TAG", " download onSuccess:  ");
                // Success is sent before sharing or opening. A gallery save answers itself: success
                // from saveBitmapPhoto, or fail below.
                if (!isImg || isShare) {
                    success.onCallBack("");
                }
                if(isImg){
                    if(isShare){
                        ((Activity) contextWrapper.getBaseContext()).runOnUiThread(() -> ShareFile.shareFile(filePath,mContext,"image/*"));
                    }else {
                        try {
                            // saveBitmapPhoto answers success itself once the copy completes. An
                            // exception here answers fail with "系统错误".
                            saveBitmapPhoto(fileName, filePath);
                        } catch (Exception e) {
                            fail.onCallBack("系统错误");
                            Log.d(TAG, "doInBackground:  " + e.getMessage());
                        }
                    }
                }else{
                    if(isPreview){
                        perViewActivity(fileName, filePath,activity);
                    }else{
                        ((Activity) contextWrapper.getBaseContext()).runOnUiThread(() ->  OpenFile.open(mContext,filePath));
                    }
                }
            }

            @Override
            public void onFailure() {
                Log.d("TAG", " download onFailure:  ");
                fail.onCallBack("");
            }

            @Override
            public void onProgress(int progress) {
                Log.d("TAG", " download onProgress:  " + progress);
            }
        });
    }
    /**
     * 跳转到文件预览界面
     * @param fileName
     * @param filePath
     */
    final void perViewActivity(String fileName, String filePath,Activity activity)
    {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("filePath", filePath);
        bundle.putBoolean("isShare", isShare);
        // Only pdf goes to the listener's showPDF, together with the share flag. Every other type
        // is opened on the UI thread, as in download's non-preview branch.
        if(fileType.equals("pdf"))
            mWebview.getWebViewListener().showPDF(fileName,filePath, isShare);
        else
            ((Activity) contextWrapper.getBaseContext()).runOnUiThread(() -> OpenFile.open(mContext,filePath));
    }
    /**
     * base64转换为文件
     */
    public String base64ToFile(String fileName, String base64) throws Exception {
        String path = FILE_PATH + fileName;
        if (FileUtils.fileExists(path)) {
            FileUtils.deleteFile(path);
        }

        File file = new File(path);
        byte[] bytes = null;
        // A data URL such as "data:image/png;base64,AAAA" is split on commas and only the second
        // piece is decoded, which is the text between the first comma and any next one.
        if (base64.indexOf(",") != -1)
            bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
        else
            bytes = Base64.decode(base64, Base64.DEFAULT);
        if (file.exists()) {
            file.delete();
        }
        // The file is created after the deletes so the write starts on an empty file.
        // Try-with-resources closes the stream even when the write throws.
        file.createNewFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, bytes.length);
            out.flush();
        }
        Log.d(TAG, "文件保存的地址--" + file);
        return path;
    }

    /**
     * 保存相册成图片
     *
     * @param fileName
     * @param path
     */
    public void saveBitmapPhoto(String fileName, String path) throws Exception {
        // Inserts a MediaStore image row named fileName, with its dates in seconds (millis /
        // 1000), then copies the saved file into it 1024 bytes at a time.
        ContentResolver resolver = mContext.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If the insert returns null, nothing is copied and neither callback fires.
        if (insert != null) {
            try (FileInputStream fileInputStream = new FileInputStream(path);
                 FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(insert)) {

                int byteCount = 0;
                byte[] bytes = new byte[1024];
                while ((byteCount = fileInputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, byteCount);
                }
                outputStream.flush();
            }
            // success follows only a completed copy. IO errors propagate to the caller, which
            // answers fail.
            success.onCallBack("");
        }
    }


    /**
     * Decodes the base64 image, then shares it or saves it to the gallery on a worker thread.
     * Callbacks are invoked from that thread, while the share itself is posted to the UI thread.
     */
    private class SaveFileAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // strings holds fileName and then the base64 text, in the order saveFile passes them.
            String fileName = strings[0];
            try {
                String path = base64ToFile(fileName, strings[1]);
                // A shared image answers success before the share opens; a gallery save answers
                // from saveBitmapPhoto.
                if(isShare){
                    success.onCallBack("");
                    ((Activity) contextWrapper.getBaseContext()).runOnUiThread(() -> ShareFile.shareFile(path,mContext,"image/*"));
                }else {
                    saveBitmapPhoto(fileName, path);
                }
            } catch (Exception e) {
                fail.onCallBack("系统错误");
                Log.d(TAG, "doInBackground:  " + e.getMessage());
            }
            return null;
        }
    }
}
