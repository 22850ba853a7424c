/*
 * Receives the single granted-or-denied outcome of a permission check.
 */
package com.brideria.mobile.permission;

public interface PermissionCallback {
    void call(Boolean success);
}
