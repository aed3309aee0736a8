/*
 * Checks that WalletActivity shows the amounts the local server returns for Constant.userId,
 * refreshes them on pull, and shows the server's message for an unknown user. openWallet sets the
 * user before starting the screen and waits until the total is filled or an alert shows.
 */
package com.syrivel.wallet;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import com.syrivel.Backend;
import com.syrivel.Constant;
import com.syrivel.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private static String text(WalletActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WalletActivity openWallet(String userId) throws Exception {
        Constant.userId = userId;
        WalletActivity activity = Robolectric.setupActivity(WalletActivity.class);
        // An empty total means no reply yet; the alert branch covers the error case.
        Backend.waitFor(() -> !text(activity, R.id.txtTotal).isEmpty() || Backend.alertMessage() != null);
        return activity;
    }

    @Test
    public void showsTheSignedInUsersAmounts() throws Exception {
        // Five ids; the wallet is expected to show the fifth, index 4.
        Constant.bannerIds = new JSONArray("[\"1st\", \"2nd\", \"3rd\", \"4th\", \"5th\"]");
        WalletActivity activity = openWallet("1");
        Constant.bannerIds = null;
        assertEquals("₹ 255", text(activity, R.id.txtTotal));
        assertEquals("₹ 120", text(activity, R.id.txtImpression));
        assertEquals("₹ 80", text(activity, R.id.txtInstall));
        assertEquals("₹ 50", text(activity, R.id.txtWelcomePoints));
        assertEquals("₹ 255", text(activity, R.id.txtYourPoints));
        assertEquals("₹ 60", text(activity, R.id.txtFriendsPoints));
        assertEquals("₹ 40", text(activity, R.id.txtRefPoints));
        assertEquals("₹ 25", text(activity, R.id.txtAppPoints));
        assertEquals("₹ 100", text(activity, R.id.txtBankPoints));
        assertEquals("₹ 20", text(activity, R.id.txtPendingPoints));
        // The screen also stores the total, without the currency sign, in Constant.balance.
        assertEquals("255", Constant.balance);

        assertEquals("5th", ((AdView) ((LinearLayout) activity.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());

        // Changed before the refresh, so the new amounts must come from a fresh request for user
        // 2.
        Constant.userId = "2";
        long threads = Backend.networkThreads();
        Backend.pullToRefresh(activity);
        Backend.waitFor(() -> !text(activity, R.id.txtTotal).equals("₹ 255"));
        // An equal thread count shows the refresh reused the shared queue.
        assertEquals(threads, Backend.networkThreads());
        assertEquals("₹ 150", text(activity, R.id.txtTotal));
        assertEquals("₹ 45", text(activity, R.id.txtImpression));
        activity.findViewById(R.id.toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownUserSeesTheServersMessage() throws Exception {
        WalletActivity activity = openWallet("99");
        assertEquals("Unknown user", Backend.alertMessage());
        // After the error, the total stays empty.
        assertEquals("", text(activity, R.id.txtTotal));
    }
}
