/*
 * Page transformer that hides pages more than one page away. For the rest, it cancels ViewPager's
 * horizontal slide and shifts the page vertically by the same fraction.
 */
package com.brarivia.aidrawing.weight;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 上下翻页
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else {
            view.setAlpha(1);
            // For example, position 0.5 on a 1080-pixel-wide page sets translationX to -540,
            // undoing the pager's slide, and moves the page down half its height.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }
}
