package com.app.bfb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a logged-in session and waiting for server replies. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Logs a user in the way the login screens would: the session keeps the server's token. */
    public static void login(String token, String userId) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("user_id", userId).commit();
    }

    /** Runs the main looper until the condition holds (replies arrive from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
