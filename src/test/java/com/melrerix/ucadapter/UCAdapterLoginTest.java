/*
 * Drives UCAdapter's login through UCGameSdk and a local GameServer, and checks the messages the
 * adapter sends to Unity. setUp registers an extra receiver that records every session token the
 * SDK emits, so tests can compute through GameServer.userId the id the server will return. The id
 * lookup runs on a background HTTP thread while SDK events are posted to the main looper, so every
 * wait alternates idling the looper and sleeping. tearDown undoes the property and the receiver,
 * because the SDK singleton and system properties outlive a test.
 */
package com.melrerix.ucadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.melrerix.ucadapter.utils.UCUserInfo;
import com.melrerix.ucadapter.utils.UCUserInfoTask;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UCAdapterLoginTest {
    private GameServer server;
    private ActivityController<UCAdapter> controller;
    private UCAdapter adapter;
    private final List<String> tokens = new ArrayList<>();
    private final SDKEventReceiver tokenReceiver = new SDKEventReceiver() {
        // Event 4 is LOGIN_SUCC. The method may be private because the SDK finds it through
        // getDeclaredMethods and setAccessible.
        @Subscribe(event = 4)
        private void onLoginSucc(String token) {
            tokens.add(token);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0);
        System.setProperty("ucadapter.login_url", server.loginUrl());
        // The message list is static and shared by all tests, so it must start empty.
        UnityPlayer.messages.clear();
        controller = UCAdapterTest.launch(null);
        adapter = controller.get();
        adapter.Initialize(adapter, "123456", "key");
        UCGameSdk.defaultSdk().registerSDKEventReceiver(tokenReceiver);
        // Delivers the init event, so the tests start with the SDK ready.
        UCAdapterTest.idle();
    }

    @After
    public void tearDown() {
        // The SDK singleton keeps its receivers across tests; without this, old receivers would
        // keep adding tokens.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(tokenReceiver);
        controller.pause().stop().destroy();
        System.clearProperty("ucadapter.login_url");
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the request's answer comes from another thread. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. The assert below then fails instead of hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            UCAdapterTest.idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void waitForMessages(int count) throws InterruptedException {
        waitUntil(() -> UnityPlayer.messages.size() >= count);
    }

    @Test
    public void loginReportsTheServersIdForEachToken() throws Exception {
        adapter.Login();
        waitForMessages(1);
        // Waiting for the first message before the second login keeps the two lookups in order,
        // which the list comparison below needs.
        adapter.Login();
        waitForMessages(2);

        assertEquals(2, tokens.size());
        // Different tokens give different ids, so each message carries the id for its own token.
        assertNotEquals(GameServer.userId(tokens.get(0)), GameServer.userId(tokens.get(1)));
        assertEquals(Arrays.asList(
                "AndroidSDKAdapter.OnLogin(0&" + GameServer.userId(tokens.get(0)) + ")",
                "AndroidSDKAdapter.OnLogin(0&" + GameServer.userId(tokens.get(1)) + ")"), UnityPlayer.messages);
    }

    @Test
    public void loginFailures() throws Exception {
        // A failed login is reported as OnLogin(1), with no id.
        UCGameSdk.defaultSdk().sendEvent(UCGameSdk.LOGIN_FAILED, "cancelled");
        waitForMessages(1);
        // The server answers empty for an empty session id.
        UCGameSdk.defaultSdk().sendEvent(UCGameSdk.LOGIN_SUCC, "");
        waitForMessages(2);
        // The port is bound and then closed before Login, so nothing listens there and the lookup
        // fails with the connection refused, even though the SDK itself logged in.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ucadapter.login_url", "http://127.0.0.1:" + closed.getLocalPort() + "/?a=get_uc_user");
        }
        adapter.Login();
        waitForMessages(3);
        // All three kinds of failure give the identical message.
        assertEquals(Collections.nCopies(3, "AndroidSDKAdapter.OnLogin(1)"), UnityPlayer.messages);
    }

    @Test
    public void loginTheSdkStartsItselfIsADobberLogin() throws Exception {
        UCGameSdk.defaultSdk().sendEvent(UCGameSdk.LOGIN_SUCC, "ball-session");
        waitForMessages(1);
        adapter.Login();
        waitForMessages(2);
        UCGameSdk.defaultSdk().sendEvent(UCGameSdk.LOGIN_SUCC, "ball-session-2");
        waitForMessages(3);

        assertEquals(Arrays.asList(
                "AndroidSDKAdapter.OnDobberLogin(0&" + GameServer.userId("ball-session") + ")",
                "AndroidSDKAdapter.OnLogin(0&" + GameServer.userId(tokens.get(1)) + ")",
                "AndroidSDKAdapter.OnDobberLogin(0&" + GameServer.userId("ball-session-2") + ")"), UnityPlayer.messages);
    }

    @Test
    public void userInfoRequestCancel() throws Exception {
        UCUserInfoTask task = UCUserInfoTask.newInstance();
        // A task that was never started has nothing to cancel.
        assertFalse(task.doCancel());

        // Starts non-null, so a null afterwards proves the callback ran and was handed null.
        AtomicReference<UCUserInfo> got = new AtomicReference<>(new UCUserInfo());
        task.doRequest(adapter, server.loginUrl(), "sid-1", "123456", got::set);
        task.doCancel();
        // A cancelled request still calls the listener, with null instead of user info.
        waitUntil(() -> got.get() == null);
        assertNull(got.get());
        // After the cancel has completed, a second cancel also returns false.
        assertFalse(task.doCancel());
    }
}
