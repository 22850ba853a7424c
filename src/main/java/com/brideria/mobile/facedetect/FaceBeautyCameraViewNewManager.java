/*
 * A React Native view group manager, "RCTFaceBeautyDetectNewView", that inflates a layout holding
 * a MagicCameraView and a FaceView and builds a MagicEngine on the camera view. Each
 * face-detection callback posts the rectangles to the FaceView on the UI thread and sends the face
 * count to JavaScript as a "topChange" event for the root view. The "release_camera" command
 * releases CameraEngine and nulls the static mFaceView. After that, later callbacks return early
 * and neither draw nor emit.
 */
package com.brideria.mobile.facedetect;

import android.graphics.RectF;
import android.view.LayoutInflater;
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
import com.brideria.androidlib.camera.MagicEngine;
import com.brideria.androidlib.camera.camera.CameraEngine;
import com.brideria.androidlib.camera.camera.utils.CameraInfo;
import com.brideria.androidlib.camera.helper.FaceDetectListener;
import com.brideria.androidlib.camera.widget.MagicCameraView;
import com.brideria.mobile.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import javax.annotation.Nonnull;

public class FaceBeautyCameraViewNewManager extends ViewGroupManager<RelativeLayout> {
    private final static int RELEASE_CAMERA = 1;
    Timer timer;
    ThemedReactContext mContext;
    MagicCameraView magicCameraView;
    /**
     * Static, so a newly created view replaces the face view used by every callback of this class.
     */
    public static FaceView mFaceView;
    private MagicEngine magicEngine;

    Boolean canTake = true;

    @Nonnull
    @Override
    protected RelativeLayout createViewInstance(@Nonnull final ThemedReactContext context) {
        // Publishes 3 in the shared CameraType so readers of CameraConstents can tell this path is
        // active.
        CameraConstents.CameraType = CameraConstents.CAMERATYPE3;
        this.mContext = context;

        // The current display rotation is stored in CameraInfo before the engine is built.
        CameraInfo.DEAFAULT_ROTATION = context.getCurrentActivity().getWindowManager().getDefaultDisplay().getRotation();


        final RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.facebeautydetectview_layout_new, null);

        magicCameraView = rootView.findViewById(R.id.glsurfaceview_camera);
        mFaceView=rootView.findViewById(R.id.faceView);

        magicEngine = new MagicEngine.Builder()
                .build(magicCameraView);

        magicCameraView.faceDetect(new FaceDetectListener() {
            @Override
            public void onFaceDetect(final ArrayList<RectF> faces) {
                if (faces==null||mFaceView==null){
                    return;
                }
                // View updates must run on the UI thread, so drawing is posted there, while the
                // event below is sent straight from the callback.
                mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked again because release may null mFaceView between posting
                        // and running.
                        if (faces!=null&&mFaceView!=null){
                            if (faces.size()>0){
                                mFaceView.setFaces(faces);
                            }else {
                                // A fresh empty list is passed when no faces are found.
                                ArrayList<RectF> faces=new ArrayList<>();
                                mFaceView.setFaces(faces);
                            }
                        }
                    }
                });
                // React Native maps "topChange" to the component's onChange, so two detected faces
                // deliver {detectFaceCount: 2} to that view's handler.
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
        // JavaScript dispatches "release_camera", which arrives in receiveCommand as id 1.
        return MapBuilder.of("release_camera",RELEASE_CAMERA);
    }

    @Override
    public void receiveCommand(RelativeLayout root, int commandId, @Nullable ReadableArray args) {
        switch (commandId){
            case RELEASE_CAMERA:
                CameraEngine.releaseCamera();
                // Clearing the static face view makes later detection callbacks stop at their null
                // check.
                mFaceView=null;

                break;
        }
    }
    @Nonnull
    @Override
    public String getName() {
        return "RCTFaceBeautyDetectNewView";
    }

}
