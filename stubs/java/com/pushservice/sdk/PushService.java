package com.pushservice.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * STAND-IN for the third-party push service SDK behind library.push.PushManager (no registry serves it).
 * initialize() starts the service and hands out this install's client id (made once, kept in the stand-in's own
 * preferences file) to the listener on the main thread, as a push SDK's callback does; turnOnPush / turnOffPush
 * switch delivery on and off; isPushTurnedOn tells the state (for tests). No network is used.
 */
public class PushService {
    private static final String PREFS = "push_service_stand_in";
    private static boolean pushOn = false;

    public static void initialize(Context context, final ClientIdListener listener) {
        pushOn = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        final String id = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveClientId(id);
            }
        });
    }

    public static void turnOnPush(Context context) {
        pushOn = true;
    }

    public static void turnOffPush(Context context) {
        pushOn = false;
    }

    public static boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public interface ClientIdListener {
        void onReceiveClientId(String clientId);
    }
}
