/*
 * Callback pair; an answered permission request triggers one of the two.
 */
package com.melredor.sdk.permission;

/**
 * Result of PermissionManager.askForPermission.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
