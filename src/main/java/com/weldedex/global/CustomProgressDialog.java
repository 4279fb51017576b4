/*
 * A ProgressDialog subclass that adds nothing beyond forwarding the context.
 */
package com.weldedex.global;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
