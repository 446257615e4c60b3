/*
 * Click listener that forwards a click to onMultiClick only when at least one second has passed
 * since the last forwarded click; faster repeats are dropped.
 */
package com.brarivia.aidrawing.utils;

import android.view.View;

/**
 * 防止重复点击
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first click always passes. Each listener instance keeps its own time.
     */
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onMultiClick(v);
        }
    }
}
