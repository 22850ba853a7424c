package com.brideria.androidlib.permission;

import java.util.List;

/**
 * A class with empty default methods, so a caller overrides only the callbacks it needs.
 */
public class PermissionListener {
    /**
     * 请求权限结果处理
     * @param result	是否都获取权限
     * @param showSetting	是否要显示去设置页面
     * @param none_permission	请求的权限列表
     */
    public void onRequestPermissionsResult(Boolean result, Boolean showSetting, List<String> none_permission) {

    }

    /**
     * 请求权限后未及时返回结果时的提示
     * @param none_permission 请求的权限列表
     */
    public void shoudShowTips(List<String> none_permission) {

    }

    /**
     * 权限错误
     * @param error 错误的权限列表
     */
    public void onError(List<String> error) {

    }
}
