/*
 * Shows one user's team as a list. It works out whose team to show, sets up the toolbar, banner ad
 * and list, then posts that user's id to the network endpoint and renders the JSON reply. onCreate
 * and the swipe-to-refresh listener both run the same connectivity check before calling
 * sendNetworkRequest. That method shows a blocking progress dialog and queues a Volley POST, and
 * its success listener hands the body to parseNetworkResponse, which fills the RecyclerView
 * through NetworkListAdapter. The adapter in turn opens new instances of this activity with a
 * member's id in the user_id extra, so each screen goes one level deeper into the team tree.
 */
package com.syrivel.network;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrivel.Constant;
import com.syrivel.DataAPI;
import com.syrivel.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NetworkActivity extends AppCompatActivity {
    /**
     * Id whose team is requested; set in onCreate before any request is sent, and read again by
     * getParams each time Volley builds a request body.
     */
    private String user_id = "";
    private RecyclerView networkListView;
    private TextView txtNoResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);

        Bundle bundle = getIntent().getExtras();
        // An explicit user_id extra, which NetworkListAdapter puts there when drilling into a
        // member, takes priority; without it the screen shows the team of Constant.userId.
        if (bundle != null && bundle.containsKey("user_id")) {
            user_id = bundle.getString("user_id");
        } else {
            user_id = Constant.userId;
        }

        initAds();

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("My Team");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // A tap anywhere on the toolbar, not only on the up arrow, closes this screen and returns
        // to the previous level.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The up arrow does the same, finishing this instance rather than navigating anywhere
        // else.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtNoResult = (TextView) findViewById(R.id.txtNoResult);
        txtNoResult.setTypeface(Constant.font, Typeface.BOLD);
        // Stays hidden until parseNetworkResponse reports an empty list or a failure.
        txtNoResult.setVisibility(View.GONE);

        networkListView = (RecyclerView) findViewById(R.id.networkListView);
        networkListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        networkListView.setLayoutManager(linearLayoutManager);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The pull gesture's own spinner is stopped at once, both here and in onRefresh; progress
        // is shown by the dialog in sendNetworkRequest instead, and a refresh reloads the whole
        // list for the same user_id.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (Constant.isNetworkAvailable(NetworkActivity.this)) {
                    sendNetworkRequest(DataAPI.API_NETWORK);
                } else {
                    Constant.showAlertDialog(NetworkActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        // Initial load; without connectivity only an alert appears and the list stays empty until
        // a later refresh succeeds.
        if (Constant.isNetworkAvailable(this)) {
            sendNetworkRequest(DataAPI.API_NETWORK);
        } else {
            Constant.showAlertDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Adds a banner to the R.id.adView container when Constant.bannerIds is set, and toggles an
     * image that is visible only when Constant.isAdsClickable is false.
     */
    private void initAds() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        // The empty listener makes the image clickable, so it takes taps itself instead of letting
        // them pass to views behind it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                // The unit id comes from the third entry of Constant.bannerIds; if that lookup
                // throws, the catch skips the banner entirely because addView is never reached.
                mAdView.setAdUnitId(Constant.bannerIds.getString(2));

                if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                    mAdView.loadAd(adRequest);
                }

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
                adContainer.addView(mAdView);

                // Keeps the shared static flag Constant.isClickedOnFullScreen true between the
                // opening and the closing of the ad's overlay.
                mAdView.setAdListener(new AdListener() {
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
     * Turns the JSON body into a NetworkItem and updates the list. A reply counts as success only
     * if it parses, has a non-null content list and its status equals exactly "success". On
     * success, a non-empty list gets a fresh adapter and an empty one shows txtNoResult. Any
     * exception, such as a parse error or a null status, ends in the generic error dialog with
     * txtNoResult shown.
     */
    private void parseNetworkResponse(String response) {
        NetworkItem networkItem = null;
        try {
            Gson gson = new Gson();
            networkItem = gson.fromJson(response, NetworkItem.class);
            if (networkItem != null && networkItem.content != null && networkItem.status.equals("success")) {
                if (networkItem.content.size() > 0) {
                    NetworkListAdapter networkListAdapter = new NetworkListAdapter(this, networkItem);
                    networkListView.setAdapter(networkListAdapter);
                    txtNoResult.setVisibility(View.GONE);
                } else {
                    txtNoResult.setVisibility(View.VISIBLE);
                }
                // The server's message is toasted for both empty and non-empty successes.
                Toast.makeText(NetworkActivity.this, networkItem.message, Toast.LENGTH_SHORT).show();
            } else {
                // Non-success status: the server's own message is shown in an alert.
                Constant.showAlertDialog(NetworkActivity.this, "Response From Server", networkItem.message);
                txtNoResult.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            txtNoResult.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Constant.showAlertDialog(NetworkActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Posts user_id as a form field to url. The progress dialog is dismissed in both
     * listeners before any result is handled.
     */
    private void sendNetworkRequest(String url) {
        // A new dialog is made for each request and captured by both listeners, so each response
        // dismisses only its own dialog; whether the back key can cancel it depends on
        // Constant.isDialogCancelable.
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
        TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseNetworkResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Constant.showAlertDialog(NetworkActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Timeout argument 0 with at most one retry, so a failed POST may be sent a second time
        // before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(this);
        requestQueue.add(postRequest);
    }
}
