/*
 * Holds app-wide static state that every screen reads and writes: the signed-in user, the font and
 * screen width, ad flags and banner ids, and the alert texts. Helpers check the network before a
 * request, hand out one shared Volley queue, and show a plain OK alert whose cancelability follows
 * isDialogCancelable. Callers set userId before a screen sends a request for it, and
 * removeUserDetail clears it again.
 */
package com.syrivel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

/**
 * Values shared by every screen: the signed-in user, the ad settings and the texts of the error
 * alerts. The user's id is set by the sign-in, which happens outside these screens.
 */
public class Constant {

    public static Typeface font = Typeface.SANS_SERIF;
    /**
     * Read once when the class loads, so it does not follow later display changes such as
     * rotation; tests overwrite it.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Empty means no user is signed in; removeUserDetail puts it back to that.
     */
    public static String userId = "";
    public static String balance = "";
    public static String incomeType = "Earning";

    /**
     * Banner ad unit ids, indexed by screen. Null until they are known, which skips the banners.
     */
    public static JSONArray bannerIds;
    public static boolean isAdsClickable = false;
    public static boolean isClickedOnFullScreen = false;
    public static boolean isDialogCancelable = false;

    public static String internetErrorTitle = "No Internet";
    public static String internetErrorMessage = "Please check your internet connection and try again.";
    public static String exceptionErrorTitle = "Error";
    public static String exceptionErrorMessage = "Something went wrong. Please try again later.";

    private static RequestQueue requestQueue;

    /**
     * One queue for the whole app, so its worker threads start once and not for every request.
     */
    public static RequestQueue getRequestQueue(Context context) {
        // The first caller's context only supplies its application context, so the queue never
        // holds on to a short-lived screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that is present
        // but not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isDialogCancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * Forgets the signed-in user, so nothing is sent for them until the next sign-in.
     */
    public static void removeUserDetail(Context context) {
        userId = "";
        balance = "";
    }
}
