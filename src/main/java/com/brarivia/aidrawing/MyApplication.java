/*
 * Application subclass that, when the process starts, keeps the application context in a static
 * field for code with no Context of its own, initialises the two helpers and records the channel
 * string.
 */
package com.brarivia.aidrawing;

import android.app.Application;
import android.content.Context;

import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.SharedUtil;

public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // MyDataBase.getInstance returns null until init runs, so these calls must come before any
        // database use.
        SharedUtil.init(this);
        MyDataBase.init(this);
        //渠道
        SharedUtil.putString("appStore", getString(R.string.appStore));
    }

    public static Context getContext() {
        return context;
    }
}
