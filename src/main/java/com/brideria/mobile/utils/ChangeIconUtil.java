/*
 * Switches the launcher icon by disabling one component and enabling another from a fixed,
 * index-ordered list of component names. The chosen index is saved in MainApplication.mSysPer
 * under "previousType". changeIcon rebuilds the list on each call, so initialChanges must run
 * before the index lookups.
 */
package com.brideria.mobile.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brideria.mobile.MainApplication;

import java.util.ArrayList;

public class ChangeIconUtil {
    private ArrayList<ComponentName> changeComponents;

    /**
     * type indexes the list built by initialChanges, so it ranges from 0 to 6, and type 3 enables
     * the fourth entry. A value outside that range throws IndexOutOfBoundsException before
     * anything is saved.
     */
    public void changeIcon(Context context, int type) {
        SharedPreferences.Editor editor = MainApplication.mSysPer.edit();
        changeComponents = new ArrayList<ComponentName>();
        PackageManager pm = context.getPackageManager();
        initialChanges(context);

        // With nothing stored yet, the default 0 makes the first entry the one disabled. If type
        // equals the stored index, the same component is disabled and then enabled again.
        int previoustype = MainApplication.mSysPer.getInt("previousType", 0);
        pm.setComponentEnabledSetting(changeComponents.get(previoustype), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(changeComponents.get(type), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        editor.putInt("previousType",type);
        // commit writes synchronously, so the next call reads the index just stored.
        editor.commit();
    }




    /**
     * The order of the adds defines the index-to-component mapping that changeIcon uses and saves
     * in preferences; reordering changes which icon a stored index refers to.
     */
    private void initialChanges(Context context) {
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.DefaultActivity"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.ChineseNewYear"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.MayDay"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.NationalDay"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.TenYears"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.Christmas"));
        changeComponents.add(new ComponentName(context,"com.brideria.mobile.NewYear"));
    }
}
