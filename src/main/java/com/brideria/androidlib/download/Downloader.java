package com.brideria.androidlib.download;

/**
 * Fetches a url into a file and reports back.
 */
public interface Downloader {
    interface DownloadCallback {
        void onSuccess();

        void onFailure();

        /** Percent done, 0 to 100. */
        void onProgress(int progress);
    }

    void download(String url, String destPath, DownloadCallback callback);
}
