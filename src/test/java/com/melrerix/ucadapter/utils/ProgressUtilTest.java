/*
 * Checks ProgressUtil's dialog helpers. show builds a showing, non-cancelable ProgressDialog from
 * strings or string resources; setText changes only the parts given as non-null; dismiss hides the
 * dialog. A cancel listener passed to show still runs when cancel() is called in code.
 */
package com.melrerix.ucadapter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ProgressUtilTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void assertShows(ProgressDialog dialog, String title, String message) {
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void showSetTextDismiss() {
        ProgressDialog dialog = ProgressUtil.show(activity, "Login", "Please wait");
        assertShows(dialog, "Login", "Please wait");

        // A null title keeps the current one, and a null message below does the same.
        ProgressUtil.setText(dialog, null, "Almost there");
        assertShows(dialog, "Login", "Almost there");
        ProgressUtil.setText(dialog, "Payment", null);
        assertShows(dialog, "Payment", "Almost there");

        ProgressUtil.dismiss(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showFromResourcesKeepsTheCancelListener() {
        // Robolectric's default English resources resolve these ids to "OK" and "Cancel".
        assertShows(ProgressUtil.show(activity, android.R.string.ok, android.R.string.cancel), "OK", "Cancel");

        AtomicInteger cancelled = new AtomicInteger();
        ProgressDialog dialog = ProgressUtil.show(activity, android.R.string.ok, android.R.string.cancel,
                d -> cancelled.incrementAndGet());
        assertShows(dialog, "OK", "Cancel");
        ProgressUtil.setText(dialog, "Login", null, null);
        assertShows(dialog, "Login", "Cancel");
        // Dialog.cancel() calls the listener even on a non-cancelable dialog; the flag only blocks
        // the back key and outside touches. The call is posted, hence the idle.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.get());
    }
}
