/*
 * Measures the width an activity's window is laid out at after
 * CheckResolution.java_CheckResolution, on an 820×400 dp landscape mdpi screen, where one dp is
 * one pixel. A border of -1 removes 160 pixels. A screen 780 wide, under twice its height, is left
 * alone. Below SDK 28, OPPO loses the border only when it declares a system feature, Huawei keeps
 * full width here, and other makers lose the border.
 */
package com.welridex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land-mdpi")
public class CheckResolutionTest {
    /**
     * The real SDK_INT is saved so tearDown can restore the static field one test changes;
     * otherwise the change would carry into the tests after it.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    private static int widthAfterCheck(int border) {
        // A new activity each call, so one check's layout does not carry into the next.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckResolution.java_CheckResolution(activity, border);
        // The width the window is laid out at, once the main looper has run the relayout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView().getWidth();
    }

    @Test
    public void wideScreenLosesTheBorder() {
        assertEquals(820 - 160, widthAfterCheck(-1));
        assertEquals(820 - 100, widthAfterCheck(100));
    }

    @Test
    @Config(qualifiers = "w780dp-h400dp-land-mdpi")
    public void screenNotTwiceItsHeightIsLeftAlone() {
        assertEquals(780, widthAfterCheck(100));
    }

    @Test
    public void beforeSdk28TheRomDecides() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(820, widthAfterCheck(100));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(820 - 160, widthAfterCheck(100));

        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(820, widthAfterCheck(100));

        ShadowBuild.setManufacturer("Google");
        // A maker that is neither OPPO nor Huawei loses the border as given.
        assertEquals(820 - 100, widthAfterCheck(100));
    }
}
