/*
 * Tells OPPO and Huawei devices apart by a case-insensitive match on Build.MANUFACTURER, so any
 * other maker gives false for both.
 */
package com.welridex;

import android.os.Build;

/**
 * Which maker's ROM the device runs, from its build information.
 */
public class Rom {
    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
