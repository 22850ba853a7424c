// Stand-in for the daimajia SwipeLayout (com.daimajia.swipe:library is not served): a small
// swipe-to-reveal layout. Its last child is the surface; dragging it left reveals the first
// child (the bottom view) under its right edge; on release it opens past half the bottom view's
// width, otherwise it closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mDragging;
    private float mDownX;
    private float mStartTranslation;

    /**
     * The attributes go only to FrameLayout, so drag edge and show mode are fixed here, whereas
     * the library reads drag_edge and show_mode from XML.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
        if (!enabled && getChildCount() > 1) {
            getSurface().setTranslationX(0);
        }
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mStartTranslation = getSurface().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        View surface = getSurface();
        int revealWidth = getChildAt(0).getWidth();
        float translation = Math.max(-revealWidth, Math.min(0, mStartTranslation + ev.getX() - mDownX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight to open or closed with no animation, whereas the library slides
                // the surface there.
                surface.setTranslationX(translation < -revealWidth / 2f ? -revealWidth : 0);
                mDragging = false;
                return true;
        }
        return true;
    }
}
