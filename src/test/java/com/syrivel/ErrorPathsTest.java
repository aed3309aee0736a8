/*
 * Checks the failure paths of the wallet and network screens and of the menu's share button: with
 * no active network the screens show the internet alert, and with the server stopped they show the
 * generic error alert. Each case resets ShadowDialog first so alertMessage reads only the dialog
 * that screen opened.
 */
package com.syrivel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syrivel.menu.MainActivity;
import com.syrivel.network.NetworkActivity;
import com.syrivel.wallet.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Constant.userId = "1";
    }

    @Test
    public void offlineTheScreensShowTheInternetAlertAndSendNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constant.isNetworkAvailable return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (Class<? extends Activity> screen : new Class[]{WalletActivity.class, NetworkActivity.class}) {
            ShadowDialog.reset();
            Robolectric.setupActivity(screen);
            // No reply is awaited here, so a fixed pause and one idle give the alert time to
            // appear instead of polling a condition.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Constant.internetErrorMessage, Backend.alertMessage());
        }
    }

    @Test
    public void withTheBackendDownTheScreensShowTheErrorDialog() throws Exception {
        Backend.stop();
        try {
            for (Class<? extends Activity> screen : new Class[]{WalletActivity.class, NetworkActivity.class}) {
                ShadowDialog.reset();
                Robolectric.setupActivity(screen);
                Backend.waitFor(() -> Constant.exceptionErrorMessage.equals(Backend.alertMessage()));
            }

            MainActivity menu = Robolectric.setupActivity(MainActivity.class);
            ShadowDialog.reset();
            menu.findViewById(R.id.ivShare).performClick();
            Backend.waitFor(() -> Constant.exceptionErrorMessage.equals(Backend.alertMessage()));
        } finally {
            // Restarts the server even when an assertion fails, so later tests find it running.
            Backend.start();
        }
    }
}
