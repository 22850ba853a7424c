/*
 * Builds a popup whose content is inflated from a layout and sized to 400 pixels tall and the
 * screen width less 50 dp. Callers fill in the content through the getters for the three text
 * views and the state view. setStateViewColor tints a private copy of a drawable resource and
 * applies it as the state view's background.
 */
package com.brideria.mobile.enableTime;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brideria.mobile.R;

public class PeriodsOfTimeInfoPopupWindow extends PopupWindow {

    private Context activity;

    private int i = 0;

    private View view_state;

    private TextView tv_state;
    private TextView tv_date;
    private TextView tv_info;
    private final JsonData dataBean;

    public PeriodsOfTimeInfoPopupWindow(Context mActivity, JsonData bean) {
        activity = mActivity;
        dataBean = bean;
        initView();
    }


    private void initView() {
        View mView = LayoutInflater.from(activity).inflate(R.layout.periods_of_time_info_popupwindow_item, null);

        view_state = mView.findViewById(R.id.view_state);
        tv_state = mView.findViewById(R.id.tv_state);
        tv_date = mView.findViewById(R.id.tv_date);
        tv_info = mView.findViewById(R.id.tv_info);

        // Height is a raw pixel count, not scaled by density, so its physical size differs between
        // screens.
        setHeight(400);
        // Width is the screen width in pixels minus 50 dp converted by density; for example, a
        // 1080 px screen at density 3 gives 1080 - 150 = 930 px.
        setWidth((int)(getScreenWith() - 50 * activity.getResources().getDisplayMetrics().density));
        setContentView(mView);
    }

    /**
     * Returns the default display's width in raw pixels, which initView uses for sizing.
     */
    public int getScreenWith() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public void setStateViewColor(int color) {
        Drawable drawabl = ContextCompat.getDrawable(activity, R.drawable.round_frame_white);
        // A new drawable is made from the constant state, or the original is used when there is
        // none, then mutated so the tint does not spread to other users of the same resource.
        Drawable.ConstantState state = drawabl.getConstantState();
        Drawable drawable = DrawableCompat.wrap(state == null ? drawabl : state.newDrawable()).mutate();
        DrawableCompat.setTint(drawable, color);

        // The state view is null only if the layout lacks that id, in which case the tint is
        // dropped.
        if (view_state != null) {
            view_state.setBackgroundDrawable(drawable);
        }
    }

    public TextView getTv_state() {
        return tv_state;
    }

    public TextView getTv_date() {
        return tv_date;
    }

    public TextView getTv_info() {
        return tv_info;
    }

    public View getView_state() {
        return view_state;
    }
}
