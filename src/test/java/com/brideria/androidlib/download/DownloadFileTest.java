package com.brideria.androidlib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.brideria.ShowPdfActivity;
import com.brideria.androidlib.H5Page;
import com.brideria.mobile.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** downloadFile against a local HTTP server: saved, then previewed, opened or shared. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [] /Count 0>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    static final byte[] DOCX = "PK\u0003\u0004 minutes of the weekly meeting".getBytes(StandardCharsets.ISO_8859_1);
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0x0d, 'I', 'H', 'D', 'R'};

    private HttpServer server;
    private String base;
    private H5Page page;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/files/policy.pdf", PDF);
        serve("/files/minutes", DOCX);
        serve("/files/badge.png", PNG);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = H5Page.open();
        page.call("initOriginalSDK", "");
        // Robolectric runs one process: FileDownloader takes its one-process mode (what
        // process.non-separate=true in filedownloader.properties selects), and the service it
        // starts is run below as Android runs it.
        Field oneProcess = FileDownloadProperties.class.getField("processNonSeparate");
        oneProcess.setAccessible(true);
        oneProcess.set(FileDownloadProperties.getImpl(), true);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The page's reply, with the download service started as Android starts it. */
    private H5Page.Reply await(H5Page.Call call) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent service = shadowOf(page.activity.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            H5Page.Reply reply = page.await(call, 50);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    private static String params(String fileName, String fileUrl, String fileBase64, String fileType,
                                 boolean isPreview, boolean isShare) throws Exception {
        return new JSONObject().put("fileName", fileName).put("fileUrl", fileUrl).put("fileBase64", fileBase64)
                .put("fileType", fileType).put("isPreview", isPreview).put("isShare", isShare).toString();
    }

    private File saved(String name) {
        return new File(page.activity.getFilesDir(), name);
    }

    @Test
    public void savedThenPreviewedOpenedOrShared() throws Exception {
        H5Page.Call call = page.send("downloadFile", params("policy.pdf", base + "/files/policy.pdf", "", "", true, true));
        assertEquals("success ", String.valueOf(await(call)));
        assertArrayEquals(PDF, Files.readAllBytes(saved("policy.pdf").toPath()));

        Intent preview = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ShowPdfActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("policy.pdf", preview.getStringExtra("fileName"));
        assertEquals(saved("policy.pdf").getPath(), preview.getStringExtra("filePath"));
        ShowPdfActivity shown = Robolectric.buildActivity(ShowPdfActivity.class, preview).setup().get();
        assertEquals("policy.pdf", ((TextView) shown.findViewById(R.id.tx_title)).getText().toString());
        View share = shown.findViewById(R.id.bt_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("policy.pdf " + PDF.length, read(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // A url that fails answers fail.
        call = page.send("downloadFile", params("gone.pdf", base + "/files/gone.pdf", "", "", true, false));
        assertEquals("fail ", String.valueOf(await(call)));

        // Other types open in an app (a name without a known suffix takes the given type);
        // images are shared.
        call = page.send("downloadFile", params("minutes", base + "/files/minutes", "", "docx", false, false));
        assertEquals("success ", String.valueOf(await(call)));
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());
        assertEquals("minutes.docx " + DOCX.length, read(open.getData()));
        assertArrayEquals(DOCX, Files.readAllBytes(saved("minutes.docx").toPath()));

        call = page.send("downloadFile", params("badge.png", base + "/files/badge.png", "", "png", false, true));
        assertEquals("success ", String.valueOf(await(call)));
        send = shadowOf(page.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("badge.png " + PNG.length, read(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // An image can come as base64 (a data url too) instead of a url.
        call = page.send("downloadFile", params("inline.png", "", "data:image/png;base64,"
                + Base64.getEncoder().encodeToString(PNG), "", false, true));
        assertEquals("success ", String.valueOf(await(call)));
        assertArrayEquals(PNG, Files.readAllBytes(saved("inline.png").toPath()));
    }

    /** What another app reading the shared uri finds: the saved file's name and size. */
    private String read(Uri uri) {
        assertEquals("content", uri.getScheme());
        try (Cursor c = page.activity.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) + " "
                    + c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE));
        }
    }

    @Test
    public void parametersAreCheckedAndNamesStayInsideTheFilesFolder() throws Exception {
        assertEquals("fail 参数错误1", page.call("downloadFile", "{\"fileName\":\"a.pdf\"}").toString());
        assertEquals("fail 参数错误", page.call("downloadFile", null).toString());
        assertEquals("fail 参数错误", page.call("downloadFile", params("", base + "/files/policy.pdf", "", "pdf", true, false)).toString());
        assertEquals("fail 参数错误", page.call("downloadFile", params("a.pdf", "", "", "pdf", true, false)).toString());
        assertEquals("fail 参数错误", page.call("downloadFile", params("notes", base + "/x", "", "", true, false)).toString());
        assertEquals("fail 参数错误", page.call("downloadFile", params("run.exe", base + "/x", "", "exe", true, false)).toString());
        assertEquals("fail 参数错误", page.call("downloadFile", params("../../shared_prefs/x.pdf", base + "/files/policy.pdf", "", "", true, false)).toString());
        assertFalse(new File(page.activity.getFilesDir().getParentFile(), "shared_prefs/x.pdf").exists());

    }
}
