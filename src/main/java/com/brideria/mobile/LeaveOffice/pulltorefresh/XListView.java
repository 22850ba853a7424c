/*
 * Tracks vertical drags in raw screen coordinates. At the top of the list a drag resizes the
 * header content's layout height; at the end of the list it counts an upward footer pull. When the
 * gesture ends, a pull past its threshold starts a refresh or a load; otherwise the header springs
 * back. mPullRefreshing and mPullLoading block repeats until stopRefresh and stopLoadMore clear
 * them.
 */
package com.brideria.mobile.LeaveOffice.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brideria.mobile.R;

/**
 * A ListView with a pull-to-refresh header (its row 0) and a load-more footer. Pulling the list
 * down at its top past the header's height starts a refresh; pulling it up at its end, or a tap
 * on the footer, starts a load. The listener is told once; stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pulls move the header or footer by this share of the finger's travel. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private final View mHeaderView;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final View mFooterView;
    private final TextView mFooterHint;
    /**
     * A header pulled taller than this counts as ready, and a running refresh parks the header at
     * exactly this height.
     */
    private final int mHeaderHeight;
    /**
     * The footer threshold is half the header height. For example, a 60px header means more than
     * 30px of scaled upward pull starts a load.
     */
    private final int mPullLoadDelta;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no gesture is being tracked; a MOVE that arrives without a DOWN starts tracking
     * from its own position.
     */
    private float mLastY = -1;
    /**
     * Scaled upward pull at the list's end. It never goes below zero and is reset when each
     * gesture ends.
     */
    private int mFooterPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        mPullLoadDelta = mHeaderHeight / 2;
        // The header starts collapsed. Its content's layout height is the state the drag code both
        // reads and writes.
        setHeaderVisibleHeight(0);
        addHeaderView(mHeaderView);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // Pull-to-load starts disabled: the footer hint is hidden and the footer is unclickable
        // until the owner enables it.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Toggling also ends any load in progress without telling the listener.
        mPullLoading = false;
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setClickable(enable);
    }

    /** The "last refreshed" time shown in the header. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void stopRefresh() {
        // Does nothing while no refresh runs, so repeated calls are harmless.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Travel is divided by 1.8, so a 90px drag down adds 50px to the header.
                float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
                mLastY = ev.getRawY();
                // Once row 0 is the first visible and the header is open or the finger moves down,
                // the header takes the drag. Returning true keeps the list from scrolling
                // meanwhile.
                if (getFirstVisiblePosition() == 0 && (headerVisibleHeight() > 0 || deltaY > 0)
                        && mEnablePullRefresh && !mPullRefreshing) {
                    // Clamped at 0, so dragging back up closes the header without a negative
                    // height.
                    setHeaderVisibleHeight(Math.max(0, headerVisibleHeight() + (int) deltaY));
                    mHeaderHint.setText(headerVisibleHeight() > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    return true;
                } else if (getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)
                        && mEnablePullLoad && !mPullLoading) {
                    // Upward motion (negative deltaY) grows the pull. This branch falls through to
                    // super, so the list still scrolls.
                    mFooterPull = Math.max(0, mFooterPull - (int) deltaY);
                    mFooterHint.setText(mFooterPull > mPullLoadDelta
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            default:
                // Any action other than DOWN and MOVE ends the gesture here, cancel included.
                mLastY = -1;
                // Pulling past the full header height commits a refresh: the header settles at
                // mHeaderHeight and the listener is called once.
                if (mEnablePullRefresh && !mPullRefreshing && headerVisibleHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                    setHeaderVisibleHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    // A short pull springs back to 0; during a refresh the header stays parked.
                    setHeaderVisibleHeight(0);
                }
                if (mFooterPull > mPullLoadDelta) {
                    startLoadMore();
                }
                // Cleared after each gesture, so pulls do not accumulate across gestures.
                mFooterPull = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Shared by footer taps and pulls: while loading, or with pull-load disabled, the request
        // is ignored.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int headerVisibleHeight() {
        // Reads the layout height last written by setHeaderVisibleHeight, not the measured height.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }
}
