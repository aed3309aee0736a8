/*
 * Builds a wallet screen that shows the user's earnings, fetched from a server as JSON. onCreate
 * inflates the layout, calls initAds to set up the click-blocking overlay, pull-to-refresh and an
 * optional banner ad, then sizes and styles the views. It finishes by calling getWallet, which
 * POSTs the user id behind a modal progress dialog. On success, parseJSONResponse writes each
 * returned figure into the text fields. Pull-to-refresh runs the same getWallet path again, and
 * Constant holds the shared font, sizes, balance, user id and request queue used throughout.
 */
package com.syrivel.wallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrivel.Constant;
import com.syrivel.DataAPI;
import com.syrivel.R;
import com.syrivel.utils.TextDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single wallet summary; all data arrives through one POST request, and a
 * swipe-to-refresh repeats it.
 */
public class WalletActivity extends AppCompatActivity {

    /**
     * Value labels that parseJSONResponse fills; each one is written only when its matching JSON
     * key is present, so it otherwise keeps its layout text or its last value.
     */
    private TextView txtWelcomePoints,
            txtYourPoints,
            txtRefPoints,
            txtFriendsPoints,
            txtAppPoints,
            txtBankPoints,
            txtPendingPoints;

    /**
     * Icon slots sized to a fifth of the screen width in onCreate; parseJSONResponse puts an
     * empty, coloured TextDrawable in each when its key arrives.
     */
    private ImageView imageViewWelcome,
            imageViewYour,
            imageViewRef,
            imageViewFriend,
            imageViewApp,
            imageViewBank,
            imageViewPending;

    private ImageView ivWallet;

    /**
     * Kept as fields because parseJSONResponse writes txtTotal, txtImpression and txtInstall after
     * the network reply; lblTotal is only set once.
     */
    private TextView txtTotal, lblTotal, txtImpression, txtInstall;

    /**
     * Sets up the ad overlay, pull-to-refresh and banner; it is called from onCreate before the
     * other views are looked up.
     */
    private void initAds() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        // The overlay is hidden when ads may be clicked and shown over them when they may not, so
        // its empty click listener below then absorbs the taps.
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        // Consumes clicks so they do not reach views underneath
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner is turned off at once here and in the callback; getWallet's own
        // progress dialog shows loading instead, so the swipe gesture never leaves the spinner
        // running.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);

                // Same network check and fallback alert as the first load at the end of onCreate.
                if (Constant.isNetworkAvailable(WalletActivity.this)) {
                    getWallet(DataAPI.API_WALLET);
                } else {
                    Constant.showAlertDialog(WalletActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        // With no banner id list, no banner is created and the container stays empty.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                // Reads the id at index 4 of Constant.bannerIds; if that lookup throws, the catch
                // below logs it and no banner view is added.
                mAdView.setAdUnitId(Constant.bannerIds.getString(4));
                if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                    mAdView.loadAd(adRequest);
                }
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
                adContainer.addView(mAdView);

                // Opening and closing the ad toggles the shared static flag
                // Constant.isClickedOnFullScreen, so it stays true only while the ad is open.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every TextView field is assigned before getWallet runs at the end, because the response
     * callback writes into those fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        initAds();

        final TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Wallet");

        // The balance header shows Constant.balance as it stood when the screen was built;
        // parseJSONResponse updates Constant.balance and txtTotal but holds no reference to this
        // local view.
        final TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // A tap anywhere on the toolbar closes the screen, as the navigation icon does.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ivWallet = (ImageView) findViewById(R.id.ivWallet);
        // Integer division of the cached screen width; for example, 1080 gives a 216 by 216 icon.
        ivWallet.getLayoutParams().width = Constant.screenWidth / 5;
        ivWallet.getLayoutParams().height = Constant.screenWidth / 5;

        lblTotal = (TextView) findViewById(R.id.lblTotal);
        lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
        lblTotal.setText("Current Amount");

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
        // setTextSize with a single float is in sp units, so a width of 1080 gives 1080 / 20 = 54
        // sp.
        txtTotal.setTextSize(Constant.screenWidth / 20);

        final ImageView imageViewImpression = (ImageView) findViewById(R.id.imageViewImpression);
        // Tenth-of-width icons; with 1080 that is 108 by 108.
        imageViewImpression.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewImpression.getLayoutParams().height = Constant.screenWidth / 10;

        TextView lblImpression = (TextView) findViewById(R.id.lblImpression);
        lblImpression.setText("Impression " + Constant.incomeType);
        lblImpression.setTypeface(Constant.font, Typeface.NORMAL);

        txtImpression = (TextView) findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.NORMAL);

        final ImageView imageViewInstall = (ImageView) findViewById(R.id.imageViewInstall);
        imageViewInstall.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewInstall.getLayoutParams().height = Constant.screenWidth / 10;

        TextView lblInstall = (TextView) findViewById(R.id.lblInstall);
        lblInstall.setText("Install " + Constant.incomeType);
        lblInstall.setTypeface(Constant.font, Typeface.NORMAL);

        txtInstall = (TextView) findViewById(R.id.txtInstall);
        txtInstall.setTypeface(Constant.font, Typeface.NORMAL);

        imageViewWelcome = (ImageView) findViewById(R.id.imageViewWelcome);
        imageViewWelcome.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewWelcome.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewYour = (ImageView) findViewById(R.id.imageViewYour);
        imageViewYour.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewYour.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewRef = (ImageView) findViewById(R.id.imageViewRef);
        imageViewRef.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewRef.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewFriend = (ImageView) findViewById(R.id.imageViewFriend);
        imageViewFriend.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewFriend.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewApp = (ImageView) findViewById(R.id.imageViewApp);
        imageViewApp.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewApp.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewPending = (ImageView) findViewById(R.id.imageViewPending);
        imageViewPending.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewPending.getLayoutParams().height = Constant.screenWidth / 5;

        imageViewBank = (ImageView) findViewById(R.id.imageViewBank);
        imageViewBank.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewBank.getLayoutParams().height = Constant.screenWidth / 5;

        txtRefPoints = (TextView) findViewById(R.id.txtRefPoints);
        txtRefPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtPendingPoints = (TextView) findViewById(R.id.txtPendingPoints);
        txtPendingPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtBankPoints = (TextView) findViewById(R.id.txtBankPoints);
        txtBankPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtAppPoints = (TextView) findViewById(R.id.txtAppPoints);
        txtAppPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtWelcomePoints = (TextView) findViewById(R.id.txtWelcomePoints);
        txtWelcomePoints.setTypeface(Constant.font, Typeface.NORMAL);

        txtYourPoints = (TextView) findViewById(R.id.txtYourPoints);
        txtYourPoints.setTypeface(Constant.font, Typeface.BOLD);

        txtFriendsPoints = (TextView) findViewById(R.id.txtFriendsPoints);
        txtFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);

        TextView lblWelcomePoints = (TextView) findViewById(R.id.lblWelcomePoints);
        lblWelcomePoints.setTypeface(Constant.font, Typeface.BOLD);
        lblWelcomePoints.setText("Welcome " + Constant.incomeType);

        TextView lblPendingPoints = (TextView) findViewById(R.id.lblPendingPoints);
        lblPendingPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblPendingPoints.setText("Pending " + Constant.incomeType);

        TextView lblYourPoints = (TextView) findViewById(R.id.lblYourPoints);
        lblYourPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblYourPoints.setText("Total " + Constant.incomeType);

        TextView lblFriendsPoints = (TextView) findViewById(R.id.lblFriendsPoints);
        lblFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblFriendsPoints.setText("Team " + Constant.incomeType);

        TextView lblBankPoints = (TextView) findViewById(R.id.lblBankPoints);
        lblBankPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblBankPoints.setText("Recharge " + Constant.incomeType);

        TextView lblAppPoints = (TextView) findViewById(R.id.lblAppPoints);
        lblAppPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblAppPoints.setText("Extra Self Earn " + Constant.incomeType);

        TextView lblRefPoints = (TextView) findViewById(R.id.lblRefPoints);
        lblRefPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblRefPoints.setText("Level Income " + Constant.incomeType);

        // First load of the wallet; without a connection only an alert is shown and the values
        // keep their layout text.
        if (Constant.isNetworkAvailable(WalletActivity.this)) {
            getWallet(DataAPI.API_WALLET);
        } else {
            Constant.showAlertDialog(WalletActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Handles the whole server reply. A missing "status" key or malformed JSON throws
     * JSONException, which becomes the generic error dialog. On "success", each optional key
     * updates its own label, so a partial reply updates only the fields it carries.
     */
    private void parseJSONResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                // total_credit also becomes the cached Constant.balance, so other screens reading
                // it see the latest figure.
                if (jsonObject.has("total_credit")) {
                    Constant.balance = jsonObject.getString("total_credit");
                    txtTotal.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
                }

                if (jsonObject.has("impression")) {
                    txtImpression.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("impression"));
                }

                if (jsonObject.has("install")) {
                    txtInstall.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("install"));
                }

                if (jsonObject.has("welcome_coin")) {
                    txtWelcomePoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("welcome_coin"));
                    // The badge has empty text; only its colour and shape show. Corner radius 50
                    // makes a rounded rectangle, while buildRound below makes a circle.
                    TextDrawable textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewWelcome.setImageDrawable(textDrawable);
                }

                // total_credit is read a second time to fill the "Total" row too, so one key
                // drives both txtTotal and txtYourPoints.
                if (jsonObject.has("total_credit")) {
                    txtYourPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("total_credit"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRound("", ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewYour.setImageDrawable(textDrawable);
                }

                if (jsonObject.has("referral_credit")) {
                    txtRefPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("referral_credit"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewRef.setImageDrawable(textDrawable);
                }

                if (jsonObject.has("friend_credit")) {
                    txtFriendsPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("friend_credit"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewFriend.setImageDrawable(textDrawable);
                }

                if (jsonObject.has("install_credit")) {
                    txtAppPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("install_credit"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRound("", ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewApp.setImageDrawable(textDrawable);
                }

                if (jsonObject.has("total_withdrawal")) {
                    txtBankPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("total_withdrawal"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRound("", ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewBank.setImageDrawable(textDrawable);
                }

                if (jsonObject.has("pending_withdrawal")) {
                    txtPendingPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("pending_withdrawal"));

                    TextDrawable textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewPending.setImageDrawable(textDrawable);
                }

                // A success reply may also carry a message, shown as a short toast after the
                // fields are filled.
                if (jsonObject.has("message")) {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }


            } else if (status.equals("fail")) {
                if (jsonObject.has("message")) {
                    Constant.showAlertDialog(this, "Response From Server", jsonObject.getString("message"));
                }
            } else {
                if (jsonObject.has("message")) {
                    Constant.showAlertDialog(this, "Response From Server", jsonObject.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.showAlertDialog(this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Shows a blocking progress dialog, then queues a form POST to url with the user id. Both the
     * success and error callbacks dismiss the dialog before doing anything else, so it never
     * outlives the request. Each call creates its own dialog.
     */
    private void getWallet(String url) {

        // Translucent theme with a transparent window background, so only the custom layout in
        // custom_progress_dialog is drawn over the screen.
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Whether back or an outside tap can close the dialog comes from
        // Constant.isDialogCancelable; the request itself keeps running either way.
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest strGetDetails = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so any alert from parseJSONResponse is not
                        // stacked under the progress dialog.
                        progressDialog.dismiss();
                        parseJSONResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors all collapse into the same generic error dialog; the
                // VolleyError details are not shown.
                progressDialog.dismiss();
                Constant.showAlertDialog(WalletActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {
            // Volley form-encodes this map into the POST body; user_id is the only parameter sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Constant.userId);
                return params;
            }

            // Matches the form encoding Volley applies to getParams.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // DefaultRetryPolicy takes the initial timeout in ms, the retry count and the backoff
        // multiplier: here 0 ms, 1 retry and Volley's default multiplier.
        strGetDetails.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent on the request queue from Constant.getRequestQueue; Volley delivers both listeners
        // on the main thread, so they may touch views directly.
        Constant.getRequestQueue(WalletActivity.this).add(strGetDetails);
    }
}
