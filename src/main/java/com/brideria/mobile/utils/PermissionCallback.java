/*
 * Receives the outcome of a permission check: callback on grant, errcallback on denial or error.
 */
package com.brideria.mobile.utils;

public interface PermissionCallback {
    void callback();
    void errcallback();
}
