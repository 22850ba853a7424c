/*
 * Switches the app's UI language at run time: a language code string picks a Locale, which is set
 * on the configuration of the given context's Resources and then applied through
 * updateConfiguration together with the current display metrics.
 */
package com.brideria.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

/**
 * Description : App语言设置
 */
public class LanguageSetting {
    //中文简体
    public static final String ZH_CN = "ZH-CN";
    //English
    public static final String EN_US = "EN-US";
    //Deutsch
    public static final String DE_DE = "DE-DE";
    //Japanese
    public static final String JA_JP = "JA-JP";
    //French
    public static final String FR_FR = "FR-FR";
    //Korean
    public static final String KO_KR = "KO-KR";
    //Thai
    public static final String TH_TH = "TH-TH";
    //zh-HK
    public static final String ZH_HK = "ZH-HK";
    //Vietnamese
    public static final String VI_VN = "VI-VN";
    //Chinese Traditional
    public static final String ZH_TW = "ZH-TW";

    /**
     * 设置APP语言
     * @param languageType	语言类型
     * @param mContext		上下文
     */
    public static void setLanguage(String languageType,Context mContext) {

        // Display metrics are read before the change so that updateConfiguration receives the
        // current screen values while only the locale differs.
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // App locale
        Locale locale;

        //Determine the current language type
        switch (languageType) {
            // Matching is exact and case-sensitive, so "zh-cn" falls to the default branch, and a
            // null code makes the String switch throw NullPointerException. Some cases set a
            // language only (CHINESE, ENGLISH), others a language plus a country (FRANCE, GERMANY,
            // zh-HK).
            case ZH_CN:
                locale = Locale.CHINESE;
                break;
            case EN_US:
                locale = Locale.ENGLISH;
                break;
            case KO_KR:
                locale = Locale.KOREAN;
                break;
            case JA_JP:
                locale = Locale.JAPANESE;
                break;
            case FR_FR:
                locale = Locale.FRANCE;
                break;
            case DE_DE:
                locale = Locale.GERMANY;
                break;
            case TH_TH:
                locale = new Locale("th");
                break;
            case ZH_HK:
                locale = new Locale("zh", "HK");
                break;
            case VI_VN:
                locale = new Locale("vi");
                break;
            case ZH_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                // Any unrecognised code uses the JVM default locale instead of failing.
                locale = Locale.getDefault();
        }

        //I18n
        configuration.locale = locale;
        Log.e("TAG", "log -->languageType  configuration1      " + configuration.locale);
        // Applies the Configuration object read above, now carrying the new locale, to this
        // context's Resources with the metrics read earlier.
        mContext.getResources().updateConfiguration(configuration, dm);
    }

}
