/*
 * Runs the home screen: a slide-in menu whose entries open other screens, a banner ad, and two
 * form-encoded POST requests. onCreate binds the views and starts a wallpaper fetch. The parsed
 * reply goes into the static WallpaperFragment.wallpaperItem, which the task entry checks later.
 * onCreate then adds the menu view on top of root, wires its open and close animation, and calls
 * initView to size and wire the entries and initAds to set up the banner. Each entry's click
 * handler first hides the menu view, then opens its screen or starts its request. The share entry
 * shows a progress dialog until the server replies with the text to share.
 */
package com.syrivel.menu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrivel.Constant;
import com.syrivel.DataAPI;
import com.syrivel.R;
import com.syrivel.faq.FAQActivity;
import com.syrivel.library.animation.GuillotineAnimation;
import com.syrivel.login.LoginActivity;
import com.syrivel.network.NetworkActivity;
import com.syrivel.notification.NotificationActivity;
import com.syrivel.redeem.RedeemDetailActivity;
import com.syrivel.support.SupportActivity;
import com.syrivel.task.Task;
import com.syrivel.wallet.WalletActivity;
import com.syrivel.wallpaper.WallpaperFragment;
import com.syrivel.wallpaper.WallpaperItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Passed to the menu animation builder as its start delay.
     */
    private static final long RIPPLE_DURATION = 250;
    /**
     * ButterKnife.bind assigns these three fields in onCreate, and the unbinder nulls them. They
     * stay non-private because the binder in this package writes them directly.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.content_hamburger)
    View contentHamburger;

    /**
     * The inflated menu layout, added as the last child of root. Every menu click handler sets it
     * to GONE before it acts.
     */
    private View guillotineMenu;

    /**
     * Set in initView. Each label gets the shared bold typeface and each icon a square size taken
     * from the screen width.
     */
    private TextView txtTask, txtWallet, txtRequest, txtHistory, txtGroup;
    private ImageView ivTask, ivWallet, ivRequest, ivHistory, ivGroup, ivFaq, ivNotification, ivShare, ivRate, ivLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        // Must follow setContentView, because the views are looked up in that layout. Until this
        // call, toolbar, root and contentHamburger are null.
        ButterKnife.bind(this);

        // The request is queued here and its reply arrives later. The screen finishes setting up
        // without waiting for the wallpaper data.
        getWallpaperData(DataAPI.API_WALLPAPER);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here. A null title keeps the toolbar free of a title.
        getSupportActionBar().setTitle(null);

        // Inflated with no parent, so root.addView supplies its layout params. Because it is added
        // last, it draws above root's other children.
        guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);
        root.addView(guillotineMenu);

        // The builder gets the menu view, the hamburger inside the menu, the toolbar's
        // contentHamburger and the toolbar itself. setClosedOnStart(true) makes the menu start
        // closed.
        new GuillotineAnimation.GuillotineBuilder(guillotineMenu, guillotineMenu.findViewById(R.id.guillotine_hamburger), contentHamburger)
                .setStartDelay(RIPPLE_DURATION)
                .setActionBarViewForAnimation(toolbar)
                .setClosedOnStart(true)
                .build();

        // Runs after the menu is attached to root, so findViewById on the activity can also reach
        // views that live inside the inflated menu.
        initView();
        initAds();
    }

    private void initAds() {
        // When Constant.isAdsClickable is true the image is INVISIBLE, which keeps its space but
        // hides it. Otherwise it is shown.
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The banner is built only when bannerIds exists. If getString(0) or any later step
        // throws, the catch logs it and the rest of the banner setup is skipped, so the screen has
        // no ad.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.bannerIds.getString(0));

                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }

                LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
                // The ad view goes into the layout with id adView, under the other children
                // already there.
                adLayout.addView(adView);

                // The static Constant.isClickedOnFullScreen is true from the moment the ad opens
                // until it is closed.
                adView.setAdListener(new AdListener() {
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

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
     * Each icon is made square by writing its existing LayoutParams in place, which takes effect
     * because this runs in onCreate before the first layout pass. Integer division drops
     * remainders. With a screenWidth of 1080, the task icon is 270, the wallet, request, history
     * and group icons are 216, and the bottom-row icons are 154.
     */
    private void initView() {
        ((TextView) findViewById(R.id.txtName)).setTypeface(Constant.font, Typeface.BOLD);

        txtTask = (TextView) findViewById(R.id.txtTask);
        txtTask.setTypeface(Constant.font, Typeface.BOLD);

        ivTask = (ImageView) findViewById(R.id.ivTask);
        ivTask.getLayoutParams().width = Constant.screenWidth / 4;
        ivTask.getLayoutParams().height = Constant.screenWidth / 4;

        findViewById(R.id.llTask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                // startActivity only queues the launch, so the wallpaper check below still runs
                // inside this click handler.
                Intent intent = new Intent(MainActivity.this, Task.class);
                startActivity(intent);

                // Short-circuit evaluation means content.size() is only read when wallpaperItem and
                // its content are non-null. The data is fetched again if it is absent or holds no
                // entries.
                if (WallpaperFragment.wallpaperItem == null || WallpaperFragment.wallpaperItem.content == null || WallpaperFragment.wallpaperItem.content.size() == 0) {
                    getWallpaperData(DataAPI.API_WALLPAPER);
                }
            }
        });

        txtWallet = (TextView) findViewById(R.id.txtWallet);
        txtWallet.setTypeface(Constant.font, Typeface.BOLD);

        ivWallet = (ImageView) findViewById(R.id.ivWallet);
        ivWallet.getLayoutParams().width = Constant.screenWidth / 5;
        ivWallet.getLayoutParams().height = Constant.screenWidth / 5;

        findViewById(R.id.llWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });

        txtRequest = (TextView) findViewById(R.id.txtRequest);
        txtRequest.setTypeface(Constant.font, Typeface.BOLD);

        ivRequest = (ImageView) findViewById(R.id.ivRequest);
        ivRequest.getLayoutParams().width = Constant.screenWidth / 5;
        ivRequest.getLayoutParams().height = Constant.screenWidth / 5;

        findViewById(R.id.llRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, RedeemDetailActivity.class);
                startActivity(intent);
            }
        });

        txtHistory = (TextView) findViewById(R.id.txtHistory);
        txtHistory.setTypeface(Constant.font, Typeface.BOLD);

        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivHistory.getLayoutParams().width = Constant.screenWidth / 5;
        ivHistory.getLayoutParams().height = Constant.screenWidth / 5;

        findViewById(R.id.llHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });

        txtGroup = (TextView) findViewById(R.id.txtGroup);
        txtGroup.setTypeface(Constant.font, Typeface.BOLD);

        ivGroup = (ImageView) findViewById(R.id.ivGroup);
        ivGroup.getLayoutParams().width = Constant.screenWidth / 5;
        ivGroup.getLayoutParams().height = Constant.screenWidth / 5;

        findViewById(R.id.llGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, NetworkActivity.class);
                // The network screen receives the current Constant.userId under the extra key
                // user_id.
                intent.putExtra("user_id", Constant.userId);
                startActivity(intent);
            }
        });

        ivFaq = (ImageView) findViewById(R.id.ivFaq);
        ivFaq.getLayoutParams().width = Constant.screenWidth / 7;
        ivFaq.getLayoutParams().height = Constant.screenWidth / 7;
        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, FAQActivity.class);
                startActivity(intent);
            }
        });

        ivNotification = (ImageView) findViewById(R.id.ivNotification);
        ivNotification.getLayoutParams().width = Constant.screenWidth / 7;
        ivNotification.getLayoutParams().height = Constant.screenWidth / 7;
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivShare.getLayoutParams().width = Constant.screenWidth / 7;
        ivShare.getLayoutParams().height = Constant.screenWidth / 7;
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                // The share text comes from the server, so the chooser opens only after
                // getShareMessage gets a reply.
                getShareMessage(DataAPI.API_SHARE_MESSAGE);
            }
        });

        ivRate = (ImageView) findViewById(R.id.ivRate);
        ivRate.getLayoutParams().width = Constant.screenWidth / 7;
        ivRate.getLayoutParams().height = Constant.screenWidth / 7;
        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                // startActivity throws when no app can open the store link for this app's package.
                // The catch logs it, and the click then only hides the menu.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivLogout = (ImageView) findViewById(R.id.ivLogout);
        ivLogout.getLayoutParams().width = Constant.screenWidth / 7;
        ivLogout.getLayoutParams().height = Constant.screenWidth / 7;
        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                // The stored user detail is cleared before the login screen opens. finish removes
                // this screen, so pressing back on the login screen does not return to it.
                Constant.removeUserDetail(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /* Get share message data from server */
    private void getShareMessage(String url) {

        // A title-less dialog with a translucent theme and a transparent window. Whether the user
        // can dismiss it depends on Constant.isDialogCancelable.
        final Dialog progressDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);

        // getWindow can return null, so the transparent background is set only when a window
        // exists.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        ((TextView) progressDialog.findViewById(R.id.txtPleaseWait)).setTypeface(Constant.font, Typeface.BOLD);

        // Both the success and the error listener dismiss the dialog first, so it closes whichever
        // way the request ends.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseJSONResponse(response);
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Constant.showAlertDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the form body user_id=<Constant.userId>, matching the content type
                // declared below.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The arguments are the initial timeout in milliseconds, the maximum number of retries and
        // the backoff multiplier: here 0, 1 and Volley's default multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * The reply must be a JSON object with a status string. A missing status or unparsable text
     * throws, and the catch shows the generic error dialog. If status is not success, or there is
     * no message, nothing is shown. For example, {"status":"success","message":"Hi"} opens a
     * chooser that shares the text Hi.
     */
    private void parseJSONResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getString("status").equals("success")) {
                if(jsonObject.has("message")) {
                    String textMessage = jsonObject.getString("message");

                    // Share text
                    Intent inShare = new Intent(Intent.ACTION_SEND);
                    // A plain-text ACTION_SEND wrapped in a chooser, so the user always picks the
                    // app that shares it.
                    inShare.setType("text/plain");
                    inShare.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                    inShare.putExtra(Intent.EXTRA_TEXT, textMessage);
                    startActivity(Intent.createChooser(inShare, "Share via"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Constant.showAlertDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * POSTs the form field menu_id and parses the reply with Gson into a WallpaperItem. The result
     * replaces the static WallpaperFragment.wallpaperItem, which the task entry checks before
     * fetching again.
     */
    private void getWallpaperData(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // The static field is assigned only after fromJson returns. When the
                            // reply fails to parse, the catch logs it and the earlier value stays.
                            WallpaperFragment.wallpaperItem = new Gson().fromJson(response, WallpaperItem.class);

                            if (WallpaperFragment.wallpaperItem != null && WallpaperFragment.wallpaperItem.content != null) {
                                if (WallpaperFragment.wallpaperItem.status.equals("success")) {

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("menu_id", "2");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Same timeout and retry settings as the share request, on the same queue from Constant.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(MainActivity.this);
        requestQueue.add(stringRequest);
    }
}
