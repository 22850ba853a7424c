/*
 * A full-screen dialog that builds itself from the splash layout and picks its image by checking
 * two PNG files in the app's files directory. A full-screen image takes priority, then a logo
 * image. If neither file exists, the layout's default full image stays and the bottom area and
 * safety notice are hidden. fileIsExists does the existence check for both files.
 */
package com.brideria.mobile.splashscreen;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brideria.mobile.R;

import java.io.File;

public class SplashDialog extends Dialog {

    private ImageView img_custom_full;
    private ImageView img_custom_logo;
    private LinearLayout ll_bottom;
    private TextView tv_safe;

    /**
     * The annotation restricts callers to API level 21 and up.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SplashDialog(@NonNull Context context) {
        super(context, R.style.SplashTheme);
        setContentView(R.layout.splash_layout);
        img_custom_full = findViewById(R.id.img_custom_full);
        img_custom_logo = findViewById(R.id.img_custom_logo);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_safe = findViewById(R.id.tv_safe);
        String fileName_logo = context.getFilesDir().getAbsolutePath() + "/splashimg_path_logo.png";//自定义开屏路径
        String fileName_full = context.getFilesDir().getAbsolutePath() + "/splashimg_path_full.png";
        // If both files exist, only the full-screen one is used and the logo stays hidden.
        if (fileIsExists(fileName_full)) {
            Uri uri = Uri.fromFile(new File(fileName_full));
            img_custom_full.setImageURI(uri);
            //是否全屏显示开关
            img_custom_full.setVisibility(View.VISIBLE);
            img_custom_logo.setVisibility(View.GONE);
            //安全提示
            tv_safe.setVisibility(View.VISIBLE);
        } else if (fileIsExists(fileName_logo)) {
            Uri uri = Uri.fromFile(new File(fileName_logo));
            img_custom_logo.setImageURI(uri);
            img_custom_logo.setVisibility(View.VISIBLE);
            img_custom_full.setVisibility(View.GONE);
            //安全提示
            tv_safe.setVisibility(View.VISIBLE);
        } else {
            // With no custom file, img_custom_full stays visible with whatever image the layout
            // gives it.
            img_custom_full.setVisibility(View.VISIBLE);
            img_custom_logo.setVisibility(View.GONE);
            //底部安全区域
            ll_bottom.setVisibility(View.GONE);
            //安全提示
            tv_safe.setVisibility(View.GONE);
        }
    }

    // 判断文件是否存在
    public boolean fileIsExists(String strFile) {
        // Returns true only when File.exists reports true; any exception while building or
        // checking the path gives false instead of being thrown.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
