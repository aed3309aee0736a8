/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.login;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
