/*
 * Opens the system image picker as soon as it is created, resolves the chosen image to a file path
 * and hands it to IdReognizeRestAPIDemo for recognition before closing itself. Extras on the
 * launching intent pick the scan type and the result key the recognizer fills. Results reach JS
 * through the recognizer's events, not through this activity.
 */
package com.brideria.mobile.IdReognize;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brideria.mobile.R;

public class PhotoAlbum extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches against.
     */
    private static final int IMAGE = 1;

    private String scanType, bankCardScanType;
    /**
     * The recognizer's worker thread keeps running after this activity calls finish.
     */
    private IdReognizeRestAPIDemo idReognizeRestAPIDemo = new IdReognizeRestAPIDemo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);
        // Picks from external images; the choice comes back in onActivityResult under request code
        // IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or null data skips recognition but still reaches finish
        // below.
        if (requestCode == IMAGE && resultCode == RESULT_OK && data != null) {
            //取到图片的路径
            Uri uri = data.getData();
            // The recognizer takes a path string, so the content URI is resolved to its DATA
            // column.
            String filePathColumn[] = {MediaStore.Images.Media.DATA};
            // 获取游标
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // A gallery whose answer has no file path (no cursor, no row or no such column) is
            // taken as a cancelled pick.
            int index = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            String picturePath = index < 0 ? null : cursor.getString(index);
            if (cursor != null) {
                cursor.close();
            }
            if (picturePath == null) {
                finish();
                return;
            }
            Log.e("-------imagePath--------", picturePath);
            // Each extra takes effect only when it equals its literal, e.g. the IDcardfront extra
            // set to "IDcardfront".
            String IDcardfront = getIntent().getStringExtra("IDcardfront");
            String IDcardback = getIntent().getStringExtra("IDcardBack");
            String Bankurl = getIntent().getStringExtra("Bankurl");
            String filecameraType = getIntent().getStringExtra("isEnclosure");
            String secondbank = getIntent().getStringExtra("secondbank");

            // Either ID flag selects scanType "1", the ID-card endpoint, with the front flag
            // checked first; without an ID flag it is "2".
            if ("IDcardfront".equals(IDcardfront)){
                scanType = "1";
            } else if ("IDcardBack".equals(IDcardback)){
                scanType = "1";
            } else {
                scanType = "2";
            }

            // With a null callback, the outcome reaches JS only through the emitted events.
            idReognizeRestAPIDemo.IdRecognize(this,picturePath,scanType,bankCardScanType,filecameraType,IDcardfront,IDcardback,Bankurl,secondbank, null);
        }
        // Closes right after starting the upload, or after a skipped pick.
        finish();

    }
}
