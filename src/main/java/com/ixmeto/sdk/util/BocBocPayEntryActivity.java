/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package com.ixmeto.sdk.util;

import androidx.appcompat.app.AppCompatActivity;

public class BocBocPayEntryActivity extends AppCompatActivity {
}
