/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.support;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
