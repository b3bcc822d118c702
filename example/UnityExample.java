/*
 * Runs the app under Robolectric the way the game's Unity scripts would drive it, and prints each
 * result. It starts a local GameServer, sets the login URL property to point at it, and launches
 * UCAdapter from the package's launch intent with a pull-up URI. It then calls Initialize, Login,
 * Payment and Exit in that order. After each call it runs the main looper until UnityPlayer has
 * collected one more message. Last come two package checks, a clipboard copy and the resolution
 * check.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.CALRIDOR.clipboardtool.ClipboardTool;
import com.melrerix.packagechecker.PackageChecker;
import com.melrerix.ucadapter.UCAdapter;
import com.unity3d.player.UnityPlayer;
import com.welridex.CheckResolution;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * The start: Android (Robolectric) launches the app, then this does what the game's Unity scripts do,
 * and prints what comes back. Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h400dp-land-mdpi")
public class UnityExample {
    /** Runs the main looper, as the real one would, until Unity has had the given number of messages. */
    private static void runUntil(int messages) throws InterruptedException {
        // Gives up after 300 rounds of 10 ms (about 3 s) even if the count is never reached, so a
        // missing message cannot hang the run.
        for (int i = 0; i < 300 && UnityPlayer.messages.size() < messages; i++) {
            // SDK events and answers posted to the main looper only run when the paused
            // Robolectric looper is idled. The sleep gives background HTTP threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, and loginUrl reports the one chosen.
        GameServer server = new GameServer(0);
        // The login request goes to this URL, so it must be set before Login is called.
        System.setProperty("ucadapter.login_url", server.loginUrl());

        Context context = RuntimeEnvironment.getApplication();
        // The installed app is signed with a sample certificate.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("sample certificate".getBytes(StandardCharsets.UTF_8))};
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.setData(Uri.parse("dmmdzz://pullup?room=7"));
        // setup() takes the activity through create, start and resume.
        UCAdapter adapter = Robolectric.buildActivity(UCAdapter.class, launch).setup().get();
        System.out.println("started " + adapter.getComponentName().getClassName() + " with " + launch.getDataString());

        // The game id must be above zero or init fails. The idle below delivers the init event,
        // which Login and the later calls depend on.
        adapter.Initialize(adapter, "654321", "sample-key");
        shadowOf(Looper.getMainLooper()).idle();
        adapter.Login();
        runUntil(1);
        // Billing answers unpaid here, since setPaid(true) is never called. The amount is in
        // hundredths: UCAdapterTest shows 125 becoming "12.50".
        adapter.Payment("order-1001", 60, "60 gems", "gem60");
        runUntil(2);
        adapter.Exit();
        runUntil(3);

        new PackageChecker().Initialize(adapter, "com.melrerix.dmmdzz",
                "B2:F5:1A:F9:31:D3:CE:44:84:B5:E6:24:ED:31:CA:07", "30", "2");
        // Prints null when every check passes, because no toast is shown then. Toasts are not
        // reset between the two calls, so a second call that shows nothing would print the first
        // call's toast again.
        System.out.println("package check, right signature: toast " + ShadowToast.getTextOfLatestToast());
        new PackageChecker().Initialize(adapter, "com.melrerix.dmmdzz", "AA:BB", "30", "2");
        System.out.println("package check, wrong signature: toast " + ShadowToast.getTextOfLatestToast());

        // The copy runs on its own thread, so the loop below polls for up to 3 s.
        new ClipboardTool().copyTextToClipboard(adapter, "room 7");
        ClipboardManager clipboard = (ClipboardManager) adapter.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 300 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(10);
        }
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        // A border of -1 takes a default. In CheckResolutionTest the 820-pixel window loses 160
        // pixels with it, against 100 for a border of 100. The idle applies the relayout.
        CheckResolution.java_CheckResolution(adapter, -1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("window width: " + adapter.getWindow().getDecorView().getWidth()
                + " on a screen " + adapter.getResources().getDisplayMetrics().widthPixels + " wide");
        server.stop();
    }
}
