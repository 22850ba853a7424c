/*
 * Holds public static settings, read when location options and search requests are built.
 */
package com.brideria.androidlib.map;

import com.baidu.mapapi.search.base.LanguageType;

/**
 * 位置信息常量
 */
public class LocationConstant {
    public static Boolean Device_Sensors=false;
    public static LanguageType language =LanguageType.LanguageTypeChinese;
}
