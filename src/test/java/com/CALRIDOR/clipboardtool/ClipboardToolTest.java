/*
 * Checks that ClipboardTool puts the text on the system clipboard from a worker thread, and that
 * this thread ends afterwards. It records the live threads first, polls the clipboard for up to 5
 * s, then joins every thread that appeared since.
 */
package com.CALRIDOR.clipboardtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardToolTest {
    @Test
    public void copiesTheText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Snapshot taken before the copy, so threads not in it are the ones started during it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new ClipboardTool().copyTextToClipboard(context, "room 42");
        // The copy runs on its own thread.
        for (int i = 0; i < 500 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(10);
        }
        assertTrue(clipboard.hasPrimaryClip());
        // getText returns a CharSequence, hence toString before comparing.
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The worker thread ends once the text is copied.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Waits at most 5 s. A thread still alive after that fails the test.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
