/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.faq;

import android.support.v7.app.AppCompatActivity;

public class FAQActivity extends AppCompatActivity {
}
