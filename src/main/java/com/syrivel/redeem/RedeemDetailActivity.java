/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.redeem;

import android.support.v7.app.AppCompatActivity;

public class RedeemDetailActivity extends AppCompatActivity {
}
