/*
 * Hosts WiBasePreferencesFragement as its whole content, with no layout of its own.
 */
package com.tormetra.android.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the base preferences: the screen after login.
 */
public class WiBasePreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WiBasePreferencesFragement())
                    .commit();
        }
    }
}
