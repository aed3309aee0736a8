/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.notification;

import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
}
