// Stand-in for Baidu's MapView (the map SDK is a closed renderer): a plain view that draws no
// tiles. A one-finger drag pans the map and a two-finger pinch zooms it when the BaiduMap's
// gesture flags allow, at 2^(18 - zoom) metres a pixel; the info window shown is an image child
// placed above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap mMap = new BaiduMap(this);
    private ImageView mInfoWindowView;
    private boolean mDestroyed;
    private boolean mGesture;
    private float mLastX, mLastY;
    private double mStartSpan;
    private float mStartZoom;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onDestroy() {
        mDestroyed = true;
        mMap.release();
        removeAllViews();
        mInfoWindowView = null;
    }

    /** Takes the room it is given, as the SDK's surface does, whatever its children. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDestroyed) {
            return false;
        }
        UiSettings settings = mMap.uiSettings();
        MapStatus status = mMap.status();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mStartSpan = span(event);
                mStartZoom = status.zoom;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (settings.zoomGesturesEnabled && mStartSpan > 0) {
                        float zoom = BaiduMap.clampZoom(mStartZoom + (float) (Math.log(span(event) / mStartSpan) / Math.log(2)));
                        mMap.gestureMove(new MapStatus(status.target, zoom), !mGesture);
                        mGesture = true;
                    }
                } else if (settings.scrollGesturesEnabled) {
                    // Content follows the finger, so the centre moves the other way.
                    double metres = metresPerPixel(status.zoom);
                    // Pans the map on a flat local approximation, with a fixed number of metres
                    // per degree of latitude and longitude scaled by cos(latitude), where Baidu
                    // draws with a Mercator projection, so long drags and far-off points drift
                    // from where a real map would put them.
                    double lat = status.target.latitude + (event.getY() - mLastY) * metres / METRES_PER_DEGREE;
                    double lng = status.target.longitude - (event.getX() - mLastX) * metres
                            / (METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude)));
                    mMap.gestureMove(new MapStatus(new LatLng(lat, lng), status.zoom), !mGesture);
                    mGesture = true;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGesture) {
                    mGesture = false;
                    mMap.gestureEnd();
                }
                return true;
            default:
                return true;
        }
    }

    private static double span(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    void showInfoWindow(InfoWindow infoWindow) {
        if (mDestroyed) {
            return;
        }
        if (mInfoWindowView == null) {
            mInfoWindowView = new ImageView(getContext());
            addView(mInfoWindowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mInfoWindowView.setImageBitmap(infoWindow.bitmapDescriptor.bitmap);
        mInfoWindowView.setOnClickListener(infoWindow.listener == null ? null : v -> infoWindow.listener.onInfoWindowClick());
        placeInfoWindow();
    }

    /** Puts the info window's bottom centre yOffset pixels below its point. */
    void placeInfoWindow() {
        InfoWindow infoWindow = mMap.infoWindow();
        if (mInfoWindowView == null || infoWindow == null) {
            return;
        }
        MapStatus status = mMap.status();
        double metres = metresPerPixel(status.zoom);
        double dx = (infoWindow.position.longitude - status.target.longitude)
                * METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude)) / metres;
        double dy = (status.target.latitude - infoWindow.position.latitude) * METRES_PER_DEGREE / metres;
        mInfoWindowView.setTranslationX((float) (getWidth() / 2.0 + dx - infoWindow.bitmapDescriptor.bitmap.getWidth() / 2.0));
        mInfoWindowView.setTranslationY((float) (getHeight() / 2.0 + dy - infoWindow.bitmapDescriptor.bitmap.getHeight() + infoWindow.yOffset));
    }
}
