/*
 * Builds a version label from a short store prefix followed by the installed version name.
 */
package com.brarivia.aidrawing.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Versionname {

    //渠道前缀 + 版本号
    public static String getviersion(String appStore, Context context) {
        String versionName = "";
        // If the package lookup fails, the version part stays empty.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String prefix = "";
        // appStore must not be null, since switching on a null String throws NullPointerException.
        // Labels not listed here leave the prefix empty, so the result is the bare version name.
        switch (appStore) {
            case "vivo":
                prefix = "v";
                break;
            case "华为":
                prefix = "h";
                break;
            case "百度":
                prefix = "b";
                break;
            case "应用宝":
                prefix = "y";
                break;
            case "三星":
                prefix = "s";
                break;
            case "小米":
                prefix = "x";
                break;
            // Example: "OSS" gives "oss" followed by the version name. It is the only label whose
            // prefix is longer than one letter.
            case "OSS":
                prefix = "oss";
                break;
            case "魅族":
                prefix = "m";
                break;
            case "oppo":
                prefix = "o";
                break;
            case "豌豆荚":
                prefix = "w";
                break;
            case "MKT-BAIDU":
                prefix = "M";
                break;
        }
        return prefix + versionName;
    }
}
