/*
 * Displays a local PDF whose path, title and share flag arrive as intent extras, and lets the user
 * go back or share the file. onCreate reads the extras into fields, initView binds the views and
 * openFile loads the document into the PDF viewer. The back button closes the activity, and the
 * share button passes the path to ShareFile as application/pdf.
 */
package com.brideria;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brideria.androidlib.download.ShareFile;
import com.brideria.mobile.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.net.MalformedURLException;

public class ShowPdfActivity extends AppCompatActivity implements View.OnClickListener {

    private ShareFile mShareFile;
    private String filePath;
    private PDFView pdfView;
    private String fileName;
    private Boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pdf);

        // The launching intent must carry extras, since getExtras returns null when there are
        // none.
        Bundle extras = getIntent().getExtras();
        filePath = extras.getString("filePath");
        fileName = extras.getString("fileName");
        isShare = extras.getBoolean("isShare");

        // initView must run first because it assigns pdfView, which openFile uses.
        initView();
        openFile();
    }

    private void initView() {
        pdfView = findViewById(R.id.pdf_container);
        ImageButton btn_back = findViewById(R.id.bt_back);
        ImageButton btn_share = findViewById(R.id.bt_share);
        TextView tx_title = findViewById(R.id.tx_title);

        btn_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        tx_title.setText(fileName);

        // getBoolean yields false when the extra is absent, so the share button is made visible
        // only when the caller asks for it.
        if (isShare) {
            btn_share.setVisibility(View.VISIBLE);
        }

    }

    private void openFile() {
        File file = new File(filePath);

        // The URL is built only for the log message, but if toURL throws, the load call below is
        // skipped as well.
        try {
            Log.d("TAG", "PreviewPdfActivity onCreate:  file:///android_asset/index.html?" + file.toURI().toURL());
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .spacing(10) // in dp
                    .load();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_back) {
            finish();
        } else if (id == R.id.bt_share) {
            ShareFile.shareFile(filePath, this, "application/pdf");
        }

    }
}
