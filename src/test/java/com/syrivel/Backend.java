/*
 * Test helper that keeps one ApiServer HTTP server running across tests, on the port taken from
 * DataAPI.BASE_URL, so the app's requests reach it. waitFor polls a condition while draining the
 * Robolectric main looper, where Volley posts its replies, and fails the test if the condition
 * never holds. The other helpers trigger a refresh, count live Volley threads and read the showing
 * alert's text.
 */
package com.syrivel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in on DataAPI's port, and waits for its replies, which Volley delivers
 * through the main looper.
 */
public class Backend {

    private static HttpServer server;

    public static void start() throws IOException {
        // A second bind of the same port would fail; the null check lets every test's setup call
        // this.
        if (server == null) {
            server = ApiServer.start(new URL(DataAPI.BASE_URL).getPort());
        }
    }

    public static void stop() {
        // Delay 0 stops at once; clearing the field lets start bind again.
        server.stop(0);
        server = null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds, before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Pulls the screen's list down, as a user does to load it again. */
    public static void pullToRefresh(Activity activity) {
        View swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipeRefreshLayout, "mListener")).onRefresh();
    }

    /** Volley's network threads that are alive now. */
    public static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** The message of the alert that shows now, or null when none does. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
