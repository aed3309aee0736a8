/*
 * Drives MainActivity against the local server: the guillotine menu, each menu entry's screen, log
 * out, the wallpaper fetch and the share chooser. Setup signs in user 1, fixes the screen width
 * and clears the static banner ids and wallpaper data, so no test sees another's. MainActivity's
 * root and contentHamburger fields are read directly.
 */
package com.syrivel.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.syrivel.Backend;
import com.syrivel.Constant;
import com.syrivel.R;
import com.syrivel.faq.FAQActivity;
import com.syrivel.login.LoginActivity;
import com.syrivel.network.NetworkActivity;
import com.syrivel.notification.NotificationActivity;
import com.syrivel.redeem.RedeemDetailActivity;
import com.syrivel.support.SupportActivity;
import com.syrivel.task.Task;
import com.syrivel.wallet.WalletActivity;
import com.syrivel.wallpaper.WallpaperFragment;
import com.syrivel.wallpaper.WallpaperItem;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Constant.userId = "1";
        // Fixed so the tile widths asserted below do not depend on the test device's display.
        Constant.screenWidth = 1080;
        Constant.bannerIds = null;
        WallpaperFragment.wallpaperItem = null;
    }

    private static View menu(MainActivity activity) {
        // Takes the guillotine menu to be the last child added to root.
        return activity.root.getChildAt(activity.root.getChildCount() - 1);
    }

    private static int width(Activity activity, int id) {
        return activity.findViewById(id).getLayoutParams().width;
    }

    @Test
    public void opensWithClosedMenuThatTheHamburgersOpenAndClose() throws Exception {
        // Two ids; the menu screen is expected to use index 0.
        Constant.bannerIds = new JSONArray("[\"first-banner\", \"second-banner\"]");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Syrivel", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        View menu = menu(activity);
        assertEquals(View.GONE, menu.getVisibility());

        activity.contentHamburger.performClick();
        // Two seconds covers the 600 ms swing, so the animation's end state is what gets checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(0f, menu.getRotation(), 0f);

        menu.findViewById(R.id.guillotine_hamburger).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // GONE only after the close animation's end action has run.
        assertEquals(View.GONE, menu.getVisibility());

        // Equal to 1080/4, 1080/5 and 1080/7 rounded down.
        assertEquals(270, width(activity, R.id.ivTask));
        assertEquals(216, width(activity, R.id.ivGroup));
        assertEquals(154, width(activity, R.id.ivLogout));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        LinearLayout adView = (LinearLayout) activity.findViewById(R.id.adView);
        assertEquals("first-banner", ((AdView) adView.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void eachMenuEntryHidesTheMenuAndOpensItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // Parallel arrays: the i-th entry view must open the i-th activity.
        int[] entries = {R.id.llTask, R.id.llWallet, R.id.llRequest, R.id.llHistory, R.id.llGroup, R.id.ivFaq, R.id.ivNotification};
        Class<?>[] screens = {Task.class, WalletActivity.class, RedeemDetailActivity.class, SupportActivity.class,
                NetworkActivity.class, FAQActivity.class, NotificationActivity.class};

        for (int i = 0; i < entries.length; i++) {
            // Shown before each click, so the assert after it proves the click hid the menu.
            menu(activity).setVisibility(View.VISIBLE);
            activity.findViewById(entries[i]).performClick();
            assertEquals(View.GONE, menu(activity).getVisibility());

            Intent intent = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the network screen's intent is checked for the user id extra.
            if (screens[i] == NetworkActivity.class) {
                assertEquals("1", intent.getStringExtra("user_id"));
            }
            // Starts the opened screen with the very intent it got, so a crash in its setup fails
            // this test.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(screen.getWindow().getDecorView().isShown());
        }

        activity.findViewById(R.id.ivRate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.syrivel"), rate.getData());
    }

    @Test
    public void logOutForgetsTheUserAndOpensTheLoginScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Must clear Constant.userId, start the login screen and finish the menu.
        activity.findViewById(R.id.ivLogout).performClick();

        assertEquals("", Constant.userId);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperDataArrivesAtStartAndTheTaskTileAsksAgainWhenItIsMissing() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The menu fetches wallpapers at start; the server's reply holds 3 items.
        Backend.waitFor(() -> WallpaperFragment.wallpaperItem != null);
        assertEquals("success", WallpaperFragment.wallpaperItem.status);
        assertEquals(3, WallpaperFragment.wallpaperItem.content.size());

        // With the data missing, the task tile must fetch it again.
        WallpaperFragment.wallpaperItem = null;
        activity.findViewById(R.id.llTask).performClick();
        Backend.waitFor(() -> WallpaperFragment.wallpaperItem != null);
        assertEquals(3, WallpaperFragment.wallpaperItem.content.size());

        // A reply with null content also counts as missing, so the tile fetches again and replaces
        // it.
        WallpaperFragment.wallpaperItem = new Gson().fromJson("{\"status\":\"fail\",\"content\":null}", WallpaperItem.class);
        activity.findViewById(R.id.llTask).performClick();
        Backend.waitFor(() -> WallpaperFragment.wallpaperItem.content != null);
        assertEquals(3, WallpaperFragment.wallpaperItem.content.size());
    }

    @Test
    public void shareOpensAChooserWithTheServersMessage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ivShare).performClick();
        // The chooser starts only after the share message reply arrives, so this waits for it.
        Backend.waitFor(() -> shadow.peekNextStartedActivity() != null);

        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the share intent in EXTRA_INTENT; its text must carry the server's
        // message.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code 9876500001"));
    }
}
