/*
 * Shows a loading dialog reading 加载中... and later closes it. closedialog needs showdialog to have
 * run first.
 */
package com.zaldetec.babyfood.util;

import android.app.ProgressDialog;
import android.content.Context;

public class Showbuffer {
    private ProgressDialog dialog;

    public Showbuffer showdialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
        return this;
    }

    public void closedialog() {
        dialog.dismiss();
    }
}
