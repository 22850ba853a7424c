/*
 * A React Native view group manager, "RCTFaceDetectView", that inflates a layout holding a
 * SurfaceView and a FaceView and drives a CameraHelper on that surface. Face results are posted to
 * the FaceView on the UI thread and sent to JavaScript as a "topChange" event carrying
 * detectFaceCount. The helper and face view live in static fields, so the "release_camera" command
 * can release the camera and null both. Once released, callbacks return before drawing or
 * emitting.
 */
package com.brideria.mobile.facedetect;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brideria.mobile.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import javax.annotation.Nonnull;

public class FaceCameraViewManager extends ViewGroupManager<RelativeLayout> {

    private final static int RELEASE_CAMERA = 1;
    /**
     * Static, so each new view replaces the helper that receiveCommand will release.
     */
    public static CameraHelper camera1HelperFace;

    Timer timer;
    SurfaceView mTextureView;
    ThemedReactContext mContext;
    public static FaceView mFaceView;
    Boolean canTake = true;
    @Nonnull
    @Override
    protected RelativeLayout createViewInstance(@Nonnull final ThemedReactContext context) {
        // Publishes 1 in the shared CameraType for readers of CameraConstents.
        CameraConstents.CameraType = CameraConstents.CAMERATYPE1;
        this.mContext = context;

        final RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.facedetectview_layout, null);
        mTextureView= rootView.findViewById(R.id.textureView);
        mFaceView=rootView.findViewById(R.id.faceView);
        // The helper is built from the current activity and the surface view found in the inflated
        // layout.
        camera1HelperFace = new CameraHelper(context.getCurrentActivity(),mTextureView);

        camera1HelperFace.addCallBack(new CameraHelper.CallBack() {
            @Override
            public void onPreviewFrame(byte[] data) {

            }

            @Override
            public void onFaceDetect(final ArrayList<RectF> faces) {
                if (faces==null||mFaceView==null){
                    return;
                }
                // Drawing must happen on the UI thread, so it is posted there, while the event is
                // sent directly.
                mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is re-checked because release may null mFaceView after the task was
                        // posted.
                        if (mFaceView==null){
                            return;
                        }
                        if (faces.size()>0){
                            mFaceView.setFaces(faces);
                        }else {
                            // A fresh empty list is passed when no faces are found.
                            ArrayList<RectF> faces=new ArrayList<>();
                            mFaceView.setFaces(faces);
                        }
                    }
                });

                // The face count goes to the root view's onChange in JavaScript; for example, one
                // face sends {detectFaceCount: 1}.
                WritableMap event = Arguments.createMap();
                event.putInt("detectFaceCount", faces.size() );
                ReactContext reactContext = (ReactContext) rootView.getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent( rootView.getId(), "topChange",event );
            }
        });
        return rootView;
    }
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("release_camera",RELEASE_CAMERA);
    }

    @Override
    public void receiveCommand(RelativeLayout root, int commandId, @Nullable ReadableArray args) {
        switch (commandId){
            case RELEASE_CAMERA:
                // The null check and reset make a second release command a no-op for the helper.
                if (camera1HelperFace!=null){
                    camera1HelperFace.releaseCamera();
                    camera1HelperFace = null;
                }
                // Clearing the face view makes pending and later callbacks stop early.
                mFaceView=null;
                break;
        }
    }
    @Nonnull
    @Override
    public String getName() {
        return "RCTFaceDetectView";
    }
}
