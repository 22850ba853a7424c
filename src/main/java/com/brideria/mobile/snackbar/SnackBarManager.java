/*
 * Shows a custom Snackbar pinned to the top of the screen, filled with a title and a text for
 * permission prompts, through one shared instance. init adds an empty view over the activity's
 * content, and initView builds the Snackbar on it with an inflated layout whose content block
 * starts hidden. showPermissionTips looks up the title and the text in stored JSON and passes them
 * to showTopSnackbar, which fills the views and reveals the block. init must run first, since the
 * Snackbar and text views stay null until then.
 */
package com.brideria.mobile.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideria.androidlib.utils.SPUtil;
import com.brideria.mobile.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class SnackBarManager {

    // 局部布局的顶层视图
    private View mSnackBarView;
    /**
     * The one shared instance; its view fields hold views from whichever activity was last passed
     * to init.
     */
    private static SnackBarManager snackBarManager = null;
    private Snackbar mSnackbar;

    private TextView textView;
    private TextView textView_title;
    private LinearLayout snackbar_ll;

    private SnackBarManager() {

    }

    public static SnackBarManager getInstance() {
        // Locking on the class means only one instance is created even when several threads call
        // this at once.
        synchronized (SnackBarManager.class) {
            if (snackBarManager == null) {
                snackBarManager = new SnackBarManager();
            }
        }
        return snackBarManager;
    }

    public void init(final Activity mActivity) {
        mSnackBarView = new View(mActivity);
        mSnackBarView.bringToFront();
        mSnackBarView.setZ(1000);
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                flag, PixelFormat.TRANSLUCENT);
        // Snackbar.make searches upward from this view for a parent to attach to, so the view must
        // already be in the activity's hierarchy before initView runs.
        mActivity.getWindow().addContentView(mSnackBarView, params);
        initView(mActivity, mSnackBarView);
    }

    public void dismissPermissionTips() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
        }
    }

    /**
     * 展示权限提示
     *
     * @param activity
     * @param permission
     */
    public void showPermissionTips(Activity activity, String permission) {

        try {
            // A missing or empty stored value means no tips are configured, so nothing is shown.
            String permissionTips = SPUtil.getString(activity, "permissionTips", "");
            if (TextUtils.isEmpty(permissionTips)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(permissionTips);
            // getString throws when a key is absent, so malformed JSON or an unknown permission
            // ends in the catch below and shows nothing; for example, {"title":"T","CAMERA":"X"}
            // with permission "CAMERA" shows title T and text X.
            String permissionTipsStr = jsonObject.getString(permission);
            String permissionTipsTitle = jsonObject.getString("title");
            showTopSnackbar(permissionTipsTitle, permissionTipsStr);
        } catch (Exception e) {
        }
    }

    public void initView(Activity mActivity, View mSnackBarView) {

        // LENGTH_INDEFINITE keeps the Snackbar up until dismissPermissionTips is called.
        mSnackbar = Snackbar.make(mSnackBarView, "", BaseTransientBottomBar.LENGTH_INDEFINITE);

        View snackView = mActivity.getLayoutInflater().inflate(R.layout.custom_snackbar_layout, null);
        textView = snackView.findViewById(R.id.snackbar_text);
        textView_title = snackView.findViewById(R.id.snackbar_title);
        snackbar_ll = snackView.findViewById(R.id.snackbar_ll);
        snackbar_ll.setVisibility(View.GONE);
        // The cast relies on the Snackbar's root view being a SnackbarLayout.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackbar.getView();
        // Removes the default message and action views so only the custom layout is drawn.
        snackbarLayout.removeAllViews();
        snackbarLayout.addView(snackView, 0);
        // The cast relies on the parent being a FrameLayout; the TOP gravity moves the bar from
        // its default bottom edge.
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        parentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        snackbarLayout.setLayoutParams(parentParams);
        // 取消背景色填充
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        // 从顶部进入
        mSnackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);

        // The Snackbar is shown at once with its content hidden, so showTopSnackbar only has to
        // fill in and reveal the content.
        mSnackbar.show();
    }

    public void showTopSnackbar(String title, String text) {

        textView.setText(text);
        textView_title.setText(title);
        snackbar_ll.setVisibility(View.VISIBLE);
        mSnackbar.show();
    }

}
