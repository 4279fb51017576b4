/*
 * Activity that only runs the base creation step, with no layout or logic of its own.
 */
package com.weldedex.app;

import android.app.Activity;
import android.os.Bundle;

public class GeneralPermissionCheckerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
