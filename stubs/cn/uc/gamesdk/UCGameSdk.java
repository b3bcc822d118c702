// Stand-in for the UC game SDK, a sign-in and billing service that is not rebuilt here. It answers the
// adapter's calls with the SDK's events, delivered later on the main thread to the methods of each
// registered receiver marked @Subscribe(event = N). The billing part answers unpaid unless a test sets it.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    public static final int INIT_SUCC = 1;
    public static final int INIT_FAILED = 2;
    public static final int LOGIN_SUCC = 4;
    public static final int LOGIN_FAILED = 5;
    public static final int PAY_SUCC = 7;
    public static final int PAY_FAILED = 8;
    public static final int EXIT_SUCC = 15;
    public static final int EXIT_CANCELED = 16;

    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params.get("gameParams");
        if (gameParams instanceof GameParamInfo && ((GameParamInfo) gameParams).getGameId() > 0) {
            initialized = true;
            sendEvent(INIT_SUCC, null);
        } else {
            sendEvent(INIT_FAILED, "no valid game id in gameParams");
        }
    }

    /** The sign-in stand-in: every login is a new session, whose id is the token. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        sendEvent(LOGIN_SUCC, UUID.randomUUID().toString());
    }

    /** The billing stand-in: unpaid, unless a test has called setPaid(true). */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (!paid) {
            sendEvent(PAY_FAILED, "order " + params.get("cp_order_id") + " not paid");
            return;
        }
        Bundle result = new Bundle();
        try {
            result.putString("response", new JSONObject()
                    .put("cpOrderId", params.get("cp_order_id"))
                    .put("orderAmount", params.get("order_amount"))
                    .put("attachInfo", params.get("attach_info"))
                    .put("ORDER_STATUS", 1)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sendEvent(PAY_SUCC, result);
    }

    /** The player confirms the exit. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        sendEvent(EXIT_SUCC, null);
    }

    /** For tests only: makes the billing stand-in answer paid or, as it starts, unpaid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Delivers an event later on the main thread to every receiver registered then, as the SDK's own
     * screens do; arg is null for an event that has none.
     */
    public void sendEvent(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, arg);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            try {
                method.setAccessible(true);
                if (method.getParameterTypes().length == 0) {
                    method.invoke(receiver);
                } else {
                    method.invoke(receiver, arg);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("event " + event + " to " + method, e);
            }
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }
}
