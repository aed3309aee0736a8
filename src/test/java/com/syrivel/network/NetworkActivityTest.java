/*
 * Drives NetworkActivity, which lists a user's team members, against the local server. openTeam
 * starts the screen and waits until the list has rows, the empty text shows or an alert appears,
 * covering all three outcomes the tests check. row and text read a member's view holder, and
 * statusColor maps the status word's colour back to its resource.
 */
package com.syrivel.network;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.syrivel.Backend;
import com.syrivel.Constant;
import com.syrivel.R;
import com.syrivel.utils.TextDrawable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkActivityTest {

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Constant.userId = "1";
    }

    private static NetworkActivity openTeam(Intent intent) throws Exception {
        NetworkActivity activity = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.networkListView);
        // Any of the three ends the wait, so the caller must check which one happened.
        Backend.waitFor(() -> list.getChildCount() > 0 || activity.findViewById(R.id.txtNoResult).isShown()
                || Backend.alertMessage() != null);
        return activity;
    }

    private static View row(NetworkActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.networkListView);
        // Null, and so a crash here, when that position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The colour resource that the status word is drawn in. */
    private static int statusColor(View row) {
        Spanned status = (Spanned) ((TextView) row.findViewById(R.id.txtStatus)).getText();
        // Takes the first ForegroundColorSpan; a status text with no span throws here.
        int color = status.getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        for (int id : new int[]{R.color.colorGreen, R.color.colorRed, R.color.colorYellow}) {
            // Compares only the RGB bits, so a difference in alpha does not matter; 0 means no
            // colour matched.
            if ((ContextCompat.getColor(RuntimeEnvironment.getApplication(), id) & 0xFFFFFF) == (color & 0xFFFFFF)) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void listsTheMembersOfTheSignedInUser() throws Exception {
        // Three ids; this screen is expected to use index 2.
        Constant.bannerIds = new JSONArray("[\"1st\", \"2nd\", \"3rd\"]");
        NetworkActivity activity = openTeam(new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class));
        // Cleared right after setup so other tests see null again.
        Constant.bannerIds = null;
        assertEquals("3rd", ((AdView) ((LinearLayout) activity.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.networkListView)).getAdapter().getItemCount());
        View ravi = row(activity, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.txtName));
        assertEquals("9876500002", text(ravi, R.id.txtMobile));
        assertEquals("This User is Active", text(ravi, R.id.txtStatus));
        assertEquals(R.color.colorGreen, statusColor(ravi));
        assertEquals("This User is Block", text(row(activity, 1), R.id.txtStatus));
        assertEquals(R.color.colorRed, statusColor(row(activity, 1)));
        assertTrue(((ImageView) ravi.findViewById(R.id.imgTotal)).getDrawable() instanceof TextDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoResult).getVisibility());
        ShadowDialog.reset();
        long threads = Backend.networkThreads();
        // A refresh must show a progress dialog, hide it once the reply is in, and start no new
        // Volley threads, as building its own RequestQueue would.
        Backend.pullToRefresh(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(threads, Backend.networkThreads());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.networkListView)).getAdapter().getItemCount());

        activity.findViewById(R.id.toolbar).performClick();
        assertTrue(activity.isFinishing());

        // User 3 has no team on the server, so the empty text must show; user 99 is unknown, and
        // the server's message shows in the alert.
        Constant.userId = "3";
        NetworkActivity empty = openTeam(new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class));
        assertTrue(empty.findViewById(R.id.txtNoResult).isShown());

        Constant.userId = "99";
        openTeam(new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class));
        assertEquals("Unknown user", Backend.alertMessage());
    }

    @Test
    public void tappingAMemberWithATeamOpensItAndTheEarlierListKeepsItsOwn() throws Exception {
        NetworkActivity activity = openTeam(new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class));
        ShadowActivity shadow = shadowOf(activity);

        // The second member has no team, so tapping it starts nothing.
        row(activity, 1).performClick();
        assertNull(shadow.peekNextStartedActivity());

        // Tapping the first member fetches its team and then starts a new screen with id 2 as
        // user_id.
        row(activity, 0).performClick();
        Backend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals("2", next.getStringExtra("user_id"));
        NetworkActivity ravisTeam = openTeam(next);
        assertEquals("Kiran Rao", text(row(ravisTeam, 0), R.id.txtName));
        assertEquals("Dev Shah", text(row(ravisTeam, 1), R.id.txtName));

        // Tapping the earlier list again after the new screen opened must still give id 2, so each
        // screen keeps its own list.
        row(activity, 0).performClick();
        Backend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("2", shadow.getNextStartedActivity().getStringExtra("user_id"));
    }
}
