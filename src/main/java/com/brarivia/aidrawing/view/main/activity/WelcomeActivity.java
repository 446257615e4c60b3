/*
 * Shows the welcome layout for 1.5 seconds, then opens MainActivity and finishes. It also offers a
 * static lookup of the app's PackageInfo.
 */
package com.brarivia.aidrawing.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * Launcher: a plain splash with the app name, then MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so the delayed start runs on the UI thread and onDestroy can
     * cancel it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early must not open MainActivity afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns null if the package lookup fails, so callers must check it before reading fields.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
