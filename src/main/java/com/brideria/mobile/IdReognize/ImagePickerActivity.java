/*
 * Opens the system camera as soon as the activity is created. When a photo is taken, it sends the
 * file path, together with the caller's idCard, bankCard, isEnclosure and secondbank extras, to
 * IdReognizeRestAPIDemo.IdRecognize. getMediaFileUri picks a timestamped file under DCIM and
 * records its path in imagePath, which onActivityResult reads later. The activity finishes once
 * the camera returns, whatever the result.
 */
package com.brideria.mobile.IdReognize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brideria.androidlib.download.ShareFile;
import com.brideria.mobile.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    private IdReognizeRestAPIDemo idReognizeRestAPIDemo;
    private String isEnclosure;
    private String secondbank;
    private String scanType;
    private File takeImageFile;
    //拍照文件路径
    private String imagePath;
    private String bankCardScanType;


    public ImagePickerActivity() {
        idReognizeRestAPIDemo = new IdReognizeRestAPIDemo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        //获取传递的参数
        Intent intent = getIntent();

        // scanType is taken from the idCard extra.
        scanType = intent.getStringExtra("idCard");

        isEnclosure = intent.getStringExtra("isEnclosure");

        secondbank = intent.getStringExtra("secondbank");
        bankCardScanType = getIntent().getStringExtra("bankCard");
        Log.e("----scanType--bankCardScanType---",scanType+"    "+bankCardScanType);
        /***
         *调用系统界面实现拍照功能
         * ***/

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This must run before the camera returns, because it sets imagePath as a side effect.
        Uri mediaFileUri = getMediaFileUri(1);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A second timestamped file is prepared only when a camera app resolves. It goes under
        // external storage DCIM/camera, or under the data directory when Utils.existSDCard is
        // false.
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            if (Utils.existSDCard()) {
                takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            } else {
                takeImageFile = Environment.getDataDirectory();
            }
            takeImageFile = createFile(takeImageFile, "IMG_", ".jpg");
            if (takeImageFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageFile));
            }
        }


        // Because this is set last, it replaces any EXTRA_OUTPUT put above, so the camera writes
        // to the file that imagePath names.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFileUri);
        // Request code 1 is the code that onActivityResult checks.
        startActivityForResult(takePictureIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // Recognition runs only on RESULT_OK. The three " " arguments are passed as single
            // spaces, and the callback does nothing.
            if (resultCode == RESULT_OK) {
                //调用证件识别
                idReognizeRestAPIDemo.IdRecognize(this,imagePath,scanType,bankCardScanType,isEnclosure," "," "," ",secondbank, new IdReognizeRestAPIDemo.CallBack() {
                    @Override
                    public void onSuccess() {}
                });
                finish();

            }
        }
        // This line is reached for every result, including a cancelled capture, so the activity
        // always closes.
        finish();
    }

    /**
     * Only type 1 builds a file name: IMG_, then the time as yyyy-MM-dd HH.mm.ss in the default
     * locale, then .jpg.
     */
    public Uri getMediaFileUri(int type) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/DCIM/camera/");
        File file = null;
        Uri fileUri = null;
        // If the folder neither exists nor can be made, null is returned and imagePath keeps its
        // previous value.
        if (folder.exists() || folder.mkdirs()) {
                /* Create a media file name */
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
            if (type == 1) {
                file = new File(folder.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                imagePath = file.getAbsolutePath();
            }
            // The camera app writes through the app's file provider (a file:// Uri is refused
            // from Android 7).
            fileUri = ShareFile.uriFor(this, file.getPath());
        }
        return fileUri;
    }
    /**
     * Creates the directory if needed but only returns a File object, so the image file itself is
     * not created. The name uses yyyy-MM-dd HH:mm:ss with Locale.CHINA, so it contains colons.
     */
    public static File createFile(File dir, String preFileName, String format) {
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, preFileName
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()))
                + format);
    }
}
