/*
 * Holds a list of face rectangles and strokes each as a green outline on every redraw; setFaces
 * swaps the list and asks for that redraw.
 */
package com.brideria.mobile.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws a box round each detected face, over the camera preview; an empty list clears them.
 */
public class FaceView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<RectF> mFaces = new ArrayList<>();

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels in screen pixels, for example 6 px on a density 2.0
        // screen.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.GREEN);
    }

    public void setFaces(ArrayList<RectF> faces) {
        // The caller's list is kept as given, and onDraw draws each rectangle unchanged, so
        // rectangles must already be in this view's pixel coordinates.
        mFaces = faces;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RectF face : mFaces) {
            canvas.drawRect(face.left, face.top, face.right, face.bottom, mPaint);
        }
    }
}
