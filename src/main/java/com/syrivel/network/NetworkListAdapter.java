/*
 * Binds a NetworkItem's member rows to list_row_network views and handles taps on them.
 * onBindViewHolder draws each member's total count as a round badge and renders their block_status
 * as coloured HTML, and it shows the mobile number unless the advanced flag is set. Tapping a row
 * with a non-zero count posts that member's id to the same network endpoint; a success reply opens
 * a new NetworkActivity for that id, which then loads the member's own team. The item field is
 * shared by binding and click handling and holds whichever row was bound or clicked last.
 */
package com.syrivel.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syrivel.utils.TextDrawable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.RecyclerViewHolder> {

    /**
     * Used for colours, dialogs and startActivity; NetworkActivity passes itself, which gives the
     * progress Dialog an activity window to attach to.
     */
    private Context mContext;
    private NetworkItem networkList;
    /**
     * False with the two-argument constructor; when true, rows hide the mobile number, otherwise
     * it is shown.
     */
    private boolean isAdvanceNetwork;
    /**
     * Scratch reference to one row's data, overwritten on every bind and every row click, and read
     * by the share handler.
     */
    private NetworkItem.Content item;

    NetworkListAdapter(Context mContext, NetworkItem networkList) {
        this.mContext = mContext;
        this.networkList = networkList;
    }

    NetworkListAdapter(Context mContext, NetworkItem networkList, boolean isAdvanceNetwork) {
        this.mContext = mContext;
        this.networkList = networkList;
        this.isAdvanceNetwork = isAdvanceNetwork;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_network, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NetworkListAdapter.RecyclerViewHolder holder, int position) {
        // Position indexes content directly; getItemCount returns content.size, so positions stay
        // in range while the list is unchanged.
        item = networkList.content.get(position);

        // The badge is a square one sixth of the screen width; for example, a 1080 px wide screen
        // gives a 180 by 180 view.
        holder.imgTotal.getLayoutParams().height = Constant.screenWidth / 6;
        holder.imgTotal.getLayoutParams().width = Constant.screenWidth / 6;
        if (item != null) {
            TextDrawable drawable;
            try {
                // A count of 0 uses the faded colorPrimary66 and any other number uses
                // colorPrimary. A non-numeric count such as an empty string throws
                // NumberFormatException, and the catch falls back to the faded badge. The share
                // area is hidden on every path.
                if (Integer.valueOf(item.total_user_count) == 0) {
                    drawable = TextDrawable.builder().buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary66));
                    holder.shareLayout.setVisibility(View.GONE);
                } else {
                    drawable = TextDrawable.builder().buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary));
                    holder.shareLayout.setVisibility(View.GONE);
                }
                holder.imgTotal.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
                drawable = TextDrawable.builder().buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary66));
                holder.imgTotal.setImageDrawable(drawable);
                holder.shareLayout.setVisibility(View.GONE);
            }

            String user_status = item.block_status;
            // Checks run in order on the lower-cased value, so anything containing "active" is
            // shown as Active even if it also contains "block"; a value matching none is passed to
            // fromHtml unchanged.
            if (user_status.toLowerCase().contains("active")) {
                user_status = "This User is <font color='" + ContextCompat.getColor(mContext, R.color.colorGreen) + "'> Active</font>";
            } else if (user_status.toLowerCase().contains("block")) {
                user_status = "This User is <font color='" + ContextCompat.getColor(mContext, R.color.colorRed) + "'> Block</font>";
            } else if (user_status.toLowerCase().contains("pending")) {
                user_status = "This User is <font color='" + ContextCompat.getColor(mContext, R.color.colorYellow) + "'> Pending</font>";
            }

            // Both branches set the same texts and differ only in the final visibility of
            // txtMobile; on any exception the texts are blanked so a recycled view does not keep
            // another member's values.
            if (isAdvanceNetwork) {
                try {
                    holder.txtName.setText(item.username);
                    holder.txtStatus.setText(Constant.fromHtml(user_status));
                    holder.txtMobile.setText(item.mobile_no);
                    holder.imgTotal.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.txtName.setText("");
                    holder.txtStatus.setText("");
                    holder.txtMobile.setText("");
                    holder.imgTotal.setImageDrawable(drawable);
                }
                holder.txtMobile.setVisibility(View.GONE);
            } else {
                try {
                    holder.txtName.setText(item.username);
                    holder.txtStatus.setText(Constant.fromHtml(user_status));
                    holder.txtMobile.setText(item.mobile_no);
                    holder.imgTotal.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.txtName.setText("");
                    holder.txtStatus.setText("");
                    holder.txtMobile.setText("");
                    holder.imgTotal.setImageDrawable(drawable);
                }
                holder.txtMobile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // NetworkActivity only builds this adapter with a non-null, non-empty content list.
        return networkList.content.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgTotal;
        private LinearLayout rowNetworkList, shareLayout;
        private TextView txtName, txtMobile, txtStatus;

        /**
         * Fonts and listeners are set once per inflated view; both the whole row and the share
         * area send their taps to onClick.
         */
        RecyclerViewHolder(View view) {
            super(view);
            rowNetworkList = (LinearLayout) view.findViewById(R.id.rowNetworkList);
            shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtStatus.setTypeface(Constant.font, Typeface.BOLD);

            txtName = (TextView) view.findViewById(R.id.txtName);
            txtName.setTypeface(Constant.font, Typeface.BOLD);

            imgTotal = (ImageView) view.findViewById(R.id.imgTotal);
            txtMobile = (TextView) view.findViewById(R.id.txtMobile);
            txtMobile.setTypeface(Constant.font, Typeface.NORMAL);

            rowNetworkList.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rowNetworkList) {
                // getLayoutPosition gives the position as currently laid out, and the looked-up
                // row also replaces the adapter-wide item.
                item = networkList.content.get(getLayoutPosition());

                if (item != null) {
                    try {
                        // A member whose count is exactly the string "0" has no team to open, so
                        // the tap does nothing.
                        if (!item.total_user_count.equals("0")) {
                            if (Constant.isNetworkAvailable(mContext)) {
                                // Posts the member's id; NetworkActivity opens only once the reply
                                // reports success, and it then requests the same data again
                                // itself.
                                sendNetworkRequest(DataAPI.API_NETWORK, item.id);
                            } else {
                                Constant.showAlertDialog(mContext, Constant.internetErrorTitle, Constant.internetErrorMessage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.shareLayout) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                // item here is the adapter field last set by a bind or a row click, not looked up
                // from this holder's position; its mobile_no is used as the referral code.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Share more and more to Earn mote " + Constant.incomeType + " with the Referral code: " + item.mobile_no);
                mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        }
    }

    /**
     * Same dialog and POST set-up as NetworkActivity.sendNetworkRequest, but the reply is only
     * checked for success before navigating, and its member list is not used here.
     */
    private void sendNetworkRequest(String url, final String user_id) {
        final Dialog progressDialog = new Dialog(mContext, android.R.style.Theme_Translucent);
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
                        try {
                            Gson gson = new Gson();
                            NetworkItem networkItem = gson.fromJson(response, NetworkItem.class);
                            // Success needs a non-null parse, a non-null content list and status
                            // "success"; a null parse result or null status throws inside the try
                            // and ends in the generic error dialog.
                            if (networkItem != null && networkItem.content != null && networkItem.status.equals("success")) {
                                Intent networkActivity = new Intent(mContext, NetworkActivity.class);
                                // This extra key matches the one NetworkActivity.onCreate reads,
                                // so the new screen loads this member's team instead of the team
                                // of Constant.userId.
                                networkActivity.putExtra("user_id", user_id);
                                mContext.startActivity(networkActivity);
                                Toast.makeText(mContext, networkItem.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Constant.showAlertDialog(mContext, "Error in Request", networkItem.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Constant.showAlertDialog(mContext, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Constant.showAlertDialog(mContext, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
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

        // Same retry policy as the activity: timeout argument 0 and at most one retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constant.getRequestQueue(mContext);
        requestQueue.add(postRequest);
    }
}
