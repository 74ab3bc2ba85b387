/*
 * Builds the two yes-or-no dialogs used around saving recipes. One invites a signed-out user to
 * open LoginActivity. The other confirms removing a saved recipe and then calls back. Each cancel
 * button has a null listener, so it only closes its dialog.
 */
package com.zaldetec.babyfood.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaldetec.babyfood.view.sonview.my.login.LoginActivity;

public class Showdiogfree {

    public interface Isfreelistener {
        void onCancelfree();
    }

    public void showdialoglogin(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("登录后才能收藏食谱，是否去登录？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }).show();
    }

    /**
     * The removal runs only through onCancelfree after the positive button, so cancel or back
     * changes nothing.
     */
    public void showdialogcancelcollection(Context context, final Isfreelistener isfreelistener) {
        new AlertDialog.Builder(context)
                .setMessage("确定取消收藏这个食谱吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isfreelistener.onCancelfree();
                    }
                }).show();
    }
}
