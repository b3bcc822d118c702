/*
 * Runs PackageChecker.Initialize against a UCAdapter activity whose package has a fixed test
 * certificate, and reads the toast it shows. A null result means no toast, that is, every value
 * matched. The cases show the checks run in the order package name, signature, target SDK, launch
 * mode, and only the first mismatch is shown.
 */
package com.melrerix.packagechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.melrerix.ucadapter.UCAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {
    private static final String PACKAGE = "com.melrerix.dmmdzz";
    /** MD5 of the test certificate's bytes, "test certificate". */
    private static final String MD5 = "E8:D6:E7:C4:36:CB:FB:A5:74:F3:0C:D6:31:2B:FE:8C";

    private ActivityController<UCAdapter> controller;
    private UCAdapter activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UCAdapter.class).setup();
        activity = controller.get();
        // Makes the package's info mutable and gives it one signature whose bytes are this text.
        // The checker's fingerprint of those bytes must equal MD5.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures =
                new Signature[] {new Signature("test certificate".getBytes(StandardCharsets.UTF_8))};
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle, so no activity carries into the
        // next test.
        controller.pause().stop().destroy();
    }

    private String check(String packageName, String md5, String targetSdk, String launchMode) {
        // Reset first, so a toast from an earlier check cannot be read as this one's.
        ShadowToast.reset();
        new PackageChecker().Initialize(activity, packageName, md5, targetSdk, launchMode);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstMismatchGivesItsToast() {
        // Both "34" and "21" pass while "35" fails below, so the given target SDK is a bound the
        // app must reach, not an exact match.
        assertNull(check(PACKAGE, MD5, "34", "2"));
        assertNull(check(PACKAGE, MD5, "21", "2"));
        // Every value is wrong here, yet only the package message shows.
        assertEquals("包名错误", check("com.other.game", "AA:BB", "99", "0"));
        // A lower-case fingerprint fails, so the match is case-sensitive against upper-case hex.
        assertEquals("签名错误", check(PACKAGE, MD5.toLowerCase(), "99", "0"));
        assertEquals("targetSdkVersion低于当前版本", check(PACKAGE, MD5, "35", "0"));
        assertEquals("启动模式设置错误", check(PACKAGE, MD5, "34", "1"));
    }

    @Test
    public void readsTheBuiltPackage() {
        new PackageChecker().Initialize(activity, PACKAGE, MD5, "34", "2");
        // Reads the built archive at target/dmmdzz.ap_, so that file must exist. The assertions
        // check its package name and that its first declared activity is UCAdapter.
        PackageInfo info = new PackageChecker().getPackageInfoOfAPK("target/dmmdzz.ap_", PackageManager.GET_ACTIVITIES);
        assertEquals(PACKAGE, info.packageName);
        assertEquals(UCAdapter.class.getName(), info.activities[0].name);
    }
}
