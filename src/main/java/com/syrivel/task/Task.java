/*
 * A screen with no code of its own beyond AppCompatActivity's.
 */
package com.syrivel.task;

import android.support.v7.app.AppCompatActivity;

public class Task extends AppCompatActivity {
}
