/*
 * Tests UCAdapter's lifecycle, initialization, payment and exit against UCGameSdk. Results are
 * read from UnityPlayer.messages and from the log under UCAdapter.LOG_TAG. Every test launches
 * fresh through the package's launch intent with Unity's messages cleared. tearDown resets the
 * billing switch, because the SDK is a singleton shared by all tests. SDK answers are posted to
 * the main looper, so idle() must run before asserting on anything the SDK reports.
 */
package com.melrerix.ucadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UCAdapterTest {
    private ActivityController<UCAdapter> controller;
    private UCAdapter adapter;

    /** Launches the app as Android does: the package's launch intent, with the given data URI. */
    static ActivityController<UCAdapter> launch(Uri data) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setData(data);
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // Fails here if the manifest's launcher activity is ever something other than UCAdapter,
        // instead of silently building the wrong class.
        assertSame(UCAdapter.class, activity);
        return Robolectric.buildActivity(UCAdapter.class, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        controller = launch(null);
        adapter = controller.get();
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setPaid(false);
        controller.pause().stop().destroy();
    }

    private void initialize() {
        adapter.Initialize(adapter, "123456", "key");
        idle();
        assertTrue(adapter.Initialized);
    }

    @Test
    public void appStartKeepsTheDataUriAndUnregistersOnDestroy() throws Exception {
        // A second instance alongside the one from setUp. Its data URI string becomes PullupInfo,
        // while the one launched with null keeps null.
        ActivityController<UCAdapter> started = launch(Uri.parse("dmmdzz://pullup?room=7"));
        UCAdapter app = started.get();
        assertEquals("dmmdzz://pullup?room=7", app.PullupInfo);
        assertNull(adapter.PullupInfo);
        started.pause().resume();

        app.Initialize(app, "1", "key");
        // The activity is destroyed before the looper runs, so the posted init event arrives after
        // it has unregistered.
        started.pause().stop().destroy();
        idle();
        // Only the adapter still registered gets the init event.
        assertFalse(app.Initialized);
    }

    @Test
    public void initNeedsAPositiveGameId() {
        // "0" fails the SDK's check that the game id is above zero. The adapter logs "SDK Init
        // Failed " and leaves Initialized false; the later initialize() shows the same adapter can
        // still succeed.
        adapter.Initialize(adapter, "0", "key");
        idle();
        assertFalse(adapter.Initialized);
        assertTrue(ShadowLog.getLogsForTag(UCAdapter.LOG_TAG).stream()
                .anyMatch(log -> log.msg.startsWith("SDK Init Failed ")));

        initialize();
    }

    @Test
    public void paymentIsDroppedBeforeInitAndWhilePending() {
        // Before init, a payment sends nothing to Unity at all.
        adapter.Payment("order-0", 10, "gems", "gem6");
        idle();
        assertEquals(Collections.emptyList(), UnityPlayer.messages);

        initialize();
        adapter.Payment("order-1", 125, "gems", "gem60");
        // IsPaying is set at once, before the SDK answers.
        assertTrue(adapter.IsPaying);
        // Dropped while order-1 is pending, so only one message and one failure log appear, both
        // for order-1.
        adapter.Payment("order-2", 60, "coins", "coin6");
        idle();
        assertEquals(Arrays.asList("AndroidSDKAdapter.OnPayment(3)"), UnityPlayer.messages);
        // Cleared once the SDK's answer has been handled.
        assertFalse(adapter.IsPaying);
        assertEquals(Arrays.asList("Pay failed msg = order order-1 not paid"),
                ShadowLog.getLogsForTag(UCAdapter.LOG_TAG).stream()
                        .map(log -> log.msg).filter(msg -> msg.startsWith("Pay failed")).toList());
    }

    @Test
    public void paidPaymentHandsTheSdkThePriceAndOrder() {
        initialize();
        UCGameSdk.defaultSdk().setPaid(true);
        // The amount 125 reaches the SDK as "12.50", so Payment's amount is in hundredths with two
        // decimals, and the fourth argument becomes attachInfo.
        adapter.Payment("order-1", 125, "gems", "gem60");
        idle();
        // Success sends the same OnPayment(3) message as failure.
        assertEquals(Arrays.asList("AndroidSDKAdapter.OnPayment(3)"), UnityPlayer.messages);
        assertTrue(ShadowLog.getLogsForTag(UCAdapter.LOG_TAG).stream().anyMatch(log -> log.msg.equals(
                "Pay Succ {\"cpOrderId\":\"order-1\",\"orderAmount\":\"12.50\",\"attachInfo\":\"gem60\",\"ORDER_STATUS\":1}")));

        // Goes through because IsPaying was cleared by the first result.
        adapter.Payment("order-2", 7, "gems", "gem1");
        idle();
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void pendingPaymentIsReportedOnceOnResume() {
        initialize();
        adapter.Payment("order-1", 125, "gems", "gem60");
        // Resuming while a payment is pending reports OnPayment(3) right away, without idling.
        controller.pause().resume();
        assertEquals(Arrays.asList("AndroidSDKAdapter.OnPayment(3)"), UnityPlayer.messages);
        // Delivers the SDK's own failure for order-1, which adds no second message; nor does a
        // later resume.
        idle();
        controller.pause().resume();
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void exitAfterInitOnly() {
        // Exit before init sends nothing.
        adapter.Exit();
        idle();
        assertEquals(Collections.emptyList(), UnityPlayer.messages);

        initialize();
        adapter.Exit();
        idle();
        assertEquals(Arrays.asList("AndroidSDKAdapter.OnExit()"), UnityPlayer.messages);

        // A cancelled exit adds no message.
        UCGameSdk.defaultSdk().sendEvent(UCGameSdk.EXIT_CANCELED, null);
        idle();
        assertEquals(1, UnityPlayer.messages.size());
    }
}
