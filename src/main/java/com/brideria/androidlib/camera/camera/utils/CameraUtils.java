/*
 * Picks camera preview and picture sizes from the device's supported lists and maps detected face
 * rectangles into view coordinates. calculatePerfectSize sorts the given list by area, keeps the
 * sizes that match the requested aspect, and picks one by CalculateType. If none qualifies, it
 * falls back to a scan that looks for a size near the request. The setPreviewSize and
 * setPictureSize helpers apply these choices directly to an open camera.
 */
package com.brideria.androidlib.camera.camera.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils  {
    /**
     * Orders sizes by pixel area ascending; the long products keep large sizes from overflowing
     * int.
     */
    private static class CompareAreaSize implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.width * lhs.height -
                    (long) rhs.width * rhs.height);
        }
    }

    /**
     * Returns the widest size whose height divided by width lies strictly between 0.5 and 0.6,
     * such as 0.5625 for 16:9. If there is no such size it returns the first supported one, and it
     * returns null for a null camera.
     */
    public static Camera.Size getLargePictureSize(Camera camera){
        if (camera != null){
            List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
            Camera.Size large = null;
            for (int i = 0;i < sizes.size();i ++){
                float k = sizes.get(i).height / (float)sizes.get(i).width;
                if ((large == null || large.width < sizes.get(i).width) && k < 0.6f && k > 0.5f){
                    large = sizes.get(i);
                }
            }
            return large != null ? large : sizes.get(0);
        }
        return null;
    }

    /**
     * Returns the widest supported preview size, keeping the first one on ties, or null for a null
     * camera.
     */
    public static Camera.Size getLargePreviewSize(Camera camera){
        if (camera != null){
            List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
            Camera.Size large = sizes.get(0);
            for (int i = 1;i < sizes.size();i ++){
                if (large.width < sizes.get(i).width){
                    large = sizes.get(i);
                }
            }
            return large;
        }
        return null;
    }

    /**
     * 输入期望的宽高，内部按16:9的比例和最匹配的值，建议传入宽高的制为1280～720.返回目标尺寸
     * @param sizes     支持的尺寸集合
     * @param width     期望的宽
     * @param height    期望的高
     * @param type      输入期望的宽高，内部按16:9的比例和最匹配的值，返回宽高的乘积的最小值，最大值，或者第一个
     */
    public static Camera.Size calculatePerfectSize(List<Camera.Size> sizes, int width, int height, CalculateType type) {
        // Sorts the caller's list in place, so the list passed in stays in ascending area order
        // after the call.
        sortList(sizes);	// 根据面积进行排序
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        List<Camera.Size> smallEnough = new ArrayList<Camera.Size>();
        for (Camera.Size s : sizes) {
            // Uses integer arithmetic to keep sizes with the requested aspect. For 1280x720, a
            // 1920x1080 size gives 1080*1280/720 = 1920 and is kept, while 640x480 gives 853 and
            // is dropped.
            if (s.height * width/height == s.width){
                // Only sizes strictly larger in both sides count as big, so an exact 1280x720 goes
                // to smallEnough.
                if (s.width >width && s.height > height){
                    bigEnough.add(s);
                }else {
                    smallEnough.add(s);
                }
            }
        }
        // 寻找最大或最小的
        Camera.Size bestSize = null;
        switch (type){
            case Min:
                if (smallEnough.size() > 1)bestSize = Collections.min(smallEnough,new CompareAreaSize());
                else if (smallEnough.size() == 1)bestSize = smallEnough.get(0);
                break;
            case Max:
                if (bigEnough.size() > 1)bestSize = Collections.max(bigEnough,new CompareAreaSize());
                else if (bigEnough.size() == 1) bestSize = bigEnough.get(0);
                break;
            case Lower:    // 选择比例不低于0.8的，判断标准是 情况1：相机支持尺寸大于输入尺寸，尺寸是输入倍数; 情况2：相机支持尺寸小于输入尺寸，倍数接近或者等于1
                if (smallEnough.size() > 0){
                    bestSize = Collections.max(smallEnough,new CompareAreaSize());
                    // Rejects a size that is too far below the request. For a request of 1280x720,
                    // 1280x720 gives 1.0 and is kept, while 960x540 gives 0.75 and is rejected.
                    if (bestSize.width/(float)width < 0.8 || (bestSize.height/ (float)height)  <= 0.8)bestSize = null;
                }else if (bigEnough.size() > 0){
                    bestSize = Collections.min(bigEnough,new CompareAreaSize());
                    // The ratio is inverted here, so a larger size is accepted only up to 1.25
                    // times the request. For example 1600x900 gives 0.8 and is kept, while
                    // 1920x1080 gives about 0.67 and is rejected.
                    if (width/(float)bestSize.width < 0.8 || (height/(float)bestSize.height) < 0.8)bestSize = null;
                }
                break;
            case Larger:
                if (bigEnough.size() > 0){
                    bestSize = Collections.min(bigEnough,new CompareAreaSize());
                    if (width/(float)bestSize.width < 0.8 || (height/(float)bestSize.height) < 0.8)bestSize = null;
                }else if (smallEnough.size() > 0){
                    bestSize = Collections.max(smallEnough,new CompareAreaSize());
                    if (bestSize.width/(float)width < 0.8 || (bestSize.height/ (float)height)  <= 0.8)bestSize = null;
                }
                break;
        }
        if (bestSize == null){
            // The fallback starts from the smallest-area size; an empty list throws here.
            bestSize = sizes.get(0);
            // set once a size sharing the requested width or height has been seen
            boolean rightAspectRatio = false;
            for (Camera.Size s : sizes){
                // An exact match with a 16:9 ratio wins at once; the ratio is compared as a float
                // against 0.5625.
                if (s.width == width && s.height == height && s.height / (float)s.width == CameraInfo.Ratio_16_9){
                    bestSize = s;
                    break;
                }else if (s.width == width){
                    if (Math.abs(bestSize.height - height) > Math.abs(s.height - height)){
                        if (s.height / (float)s.width == CameraInfo.Ratio_16_9){
                            bestSize = s;
                            break;
                        }
                    }
                    // Once a size sharing the requested width or height has been seen, the
                    // closeness check in the last branch no longer runs for later sizes.
                    rightAspectRatio = true;
                }else if (s.height == height){
                    if (Math.abs(bestSize.width - width) > Math.abs(s.width - width)){
                        if (s.height / (float)s.width == CameraInfo.Ratio_16_9){
                            bestSize = s;
                            break;
                        }
                    }
                    rightAspectRatio = true;
                }else if (!rightAspectRatio){
                    // A size replaces the current choice only if it is closer in both width and
                    // height, and it does not end the scan.
                    if (Math.abs(bestSize.width - width) > Math.abs(s.width - width) && Math.abs(bestSize.height - height) > Math.abs(s.height - height)){
                        if (s.height / (float)s.width == CameraInfo.Ratio_16_9){
                            bestSize = s;
                        }
                    }
                }

            }
        }
        // Not null for a non-empty list, because the fallback starts from the first element.
        return bestSize;
    }

    /**
     * Maps detected faces from the camera's -1000..1000 space to a view of the given size that
     * shows the preview turned by displayOrientation, after the mirror of a front camera.
     */
    public static ArrayList<RectF> toViewRects(Camera.Face[] faces, boolean mirror, int displayOrientation,
                                               int width, int height) {
        Matrix matrix = new Matrix();
        // Steps run in order: mirror x for a front camera, rotate, scale the 2000-unit range to
        // the view, then move the origin to the view centre. For example, with no mirror and
        // rotation 0 in a 1000x2000 view, the point (1000, 0) becomes (500+500, 0+1000) = (1000,
        // 1000).
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        ArrayList<RectF> rects = new ArrayList<>();
        for (Camera.Face face : faces) {
            RectF rect = new RectF(face.rect);
            // mapRect stores the bounding box of the mapped corners, so rotated rectangles stay
            // axis-aligned.
            matrix.mapRect(rect);
            rects.add(rect);
        }
        return rects;
    }

    private static void sortList(List<Camera.Size> list) {
        Collections.sort(list, new CompareAreaSize());
    }


    public static void setPreviewSize(Camera camera){
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
        // Applies the same Lower choice that CameraEngine.setDefaultParameters makes, but sets
        // only the preview size.
        Camera.Size previewSize = CameraUtils.calculatePerfectSize(previewSizeList, CameraInfo.DEFAULT_16_9_WIDTH,
                CameraInfo.DEFAULT_16_9_HEIGHT, CalculateType.Lower);
        params.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(params);
    }

    public static void setPictureSize(Camera camera){
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> pictureSizeList = params.getSupportedPictureSizes();
        // Max mode keeps only sizes larger than 1280x720 in both sides and picks the largest; if
        // there are none, the fallback scan decides.
        Camera.Size pictureSize = CameraUtils.calculatePerfectSize(pictureSizeList, CameraInfo.DEFAULT_16_9_WIDTH,
                CameraInfo.DEFAULT_16_9_HEIGHT, CalculateType.Max);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(params);
    }
}
