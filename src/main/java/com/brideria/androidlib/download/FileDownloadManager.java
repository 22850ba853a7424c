/*
 * Adapts one FileDownloader task to DownloadCallback. Byte progress becomes a percentage,
 * completion becomes 100 followed by success, and pause, error or warn each become a failure.
 */
package com.brideria.androidlib.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads with FileDownloader (set up by GaiaSDKManger); its callbacks come on the main thread.
 */
public class FileDownloadManager implements Downloader {

    @Override
    public void download(String url, String destPath, final DownloadCallback callback) {
        // setForceReDownload(true) fetches the file again even if a finished file already exists
        // at destPath.
        FileDownloader.getImpl().create(url)
                .setPath(destPath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The long multiply stops soFarBytes * 100 from overflowing int above
                        // about 21 MB; for example, 5,000,000 of 20,000,000 bytes gives 25. An
                        // unknown size (total of 0 or less) reports 0.
                        callback.onProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        callback.onProgress(100);
                        callback.onSuccess();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        callback.onFailure();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // warn signals that the same task is already pending or running; it is
                        // reported as a failure too.
                        callback.onFailure();
                    }
                })
                .start();
    }
}
