/*
 * Checks a fixed list of file paths and reports root when any of them exists.
 */
package com.ralrolix.falcon.falconphys.util;

import java.io.File;

/**
 * Tells whether the device is rooted: an su binary or the Superuser app in a system path.
 */
public class RootDetector {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            // Returns at the first path that exists. A path that File cannot see counts as absent.
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}
