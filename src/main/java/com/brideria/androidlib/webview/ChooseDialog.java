package com.brideria.androidlib.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.R;
import com.brideria.androidlib.camera.TakePhotoActivity;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * The page's file input: take a photo (the camera screen, result 20001) or pick one from the
 * album (result 20002). The results reach the web view through GaiaSDKManger.setActivityResult;
 * cancelling answers the page's input with nothing, so it doesn't stay pending.
 */
public class ChooseDialog extends Dialog {
    private final Activity mActivity;
    private final ValueCallback<Uri[]> mCallback;

    public ChooseDialog(Context context, ValueCallback<Uri[]> callback) {
        super(context);
        mActivity = (Activity) context;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            dismiss();
            mActivity.startActivityForResult(new Intent(mActivity, TakePhotoActivity.class), GaiaSDKManger.REQUEST_TYPE_CAMERA_1);
        });
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, GaiaSDKManger.REQUEST_TYPE_CAMERA_2);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> {
            if (mCallback != null) {
                mCallback.onReceiveValue(null);
            }
        });
    }
}
