/*
 * Callback through which a save reports either its result string or the exception that stopped it.
 */
package com.brideria.mobile.ImageCompress;

public interface OnSaveSuccessListener {
    void onSuccess(String localPath);
    void onError(Throwable e);
}
