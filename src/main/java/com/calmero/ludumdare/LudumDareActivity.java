/*
 * Android entry point that gives a new LudumDare listener to libgdx when the activity is created.
 */
package com.calmero.ludumdare;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class LudumDareActivity extends AndroidApplication {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new LudumDare(), false);
    }
}
