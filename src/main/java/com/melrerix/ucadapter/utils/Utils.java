/*
 * Context-based checks of device state: whether any network is connected or connecting, and
 * whether the screen is in landscape.
 */
package com.melrerix.ucadapter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isNetAvailable(Context con) {
        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] ni = cm.getAllNetworkInfo();
                if (ni != null) {
                    // This returns true at the first network reporting connected or connecting. A
                    // missing service, a null array or any thrown error leaves the result false.
                    for (int i = 0; i < ni.length; i++) {
                        if (ni[i].isConnectedOrConnecting()) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        return result;
    }
    
    public static boolean isScreenLandscape(Context con) {
        boolean result = false;

        // A null context counts as not landscape, and only ORIENTATION_LANDSCAPE yields true.
        if (con != null) {
            Configuration config = con.getResources().getConfiguration();
            if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result = true;
            }
        }

        return result;
    }
}
