/*
 * Checks that Utils.isNetAvailable and Utils.isScreenLandscape return true only for a connected
 * network and a landscape configuration, and false for a null context.
 */
package com.melrerix.ucadapter.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void netAvailableOnlyWithAConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with a connected mobile network.
        assertTrue(Utils.isNetAvailable(context));
        // Replaces the mobile network with one marked available but disconnected. The false result
        // below shows that the connected state is what counts, not availability.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.isNetAvailable(context));
        assertFalse(Utils.isNetAvailable(null));
    }

    @Test
    public void landscapeOnlyInLandscape() {
        // The leading "+" changes only the orientation and keeps the other qualifiers.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(Utils.isScreenLandscape(context));
        RuntimeEnvironment.setQualifiers("+port");
        assertFalse(Utils.isScreenLandscape(context));
        assertFalse(Utils.isScreenLandscape(null));
    }
}
