/*
 * Reports whether WRITE_EXTERNAL_STORAGE is currently granted. It only checks the permission and
 * never asks the user for it.
 */
package com.ralrolix.falcon.falconphys.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class StoragePermissions {
    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
