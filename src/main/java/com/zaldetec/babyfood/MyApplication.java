/*
 * Keeps the running Application reachable from static code and opens the preferences file before
 * any activity reads it.
 */
package com.zaldetec.babyfood;

import android.app.Application;

import com.zaldetec.babyfood.util.SharedUtil;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedUtil.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
