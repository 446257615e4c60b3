/*
 * Static registry of activities keyed by name; finishAll finishes them together and then forgets
 * them.
 */
package com.brarivia.aidrawing.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一起关闭的页面
 */
public class DestroyActivityUtil {
    private static final Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        // Reusing a name replaces the earlier activity, which finishAll will then not finish.
        destoryMap.put(activityName, activity);
    }

    public static void finishAll() {
        for (Activity activity : destoryMap.values()) {
            activity.finish();
        }
        destoryMap.clear();
    }
}
