/*
 * Static helper that loads a bundled asset image named after the last path segment of a URL,
 * returning null whenever that cannot be done.
 */
package com.brarivia.aidrawing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class HomeimageAdapter {

    //url 最后一段对应的本地 assets 图片，没有返回 null
    public static Bitmap getLoacalBitmapByAssets(Context context, String url) {
        if (url == null) {
            return null;
        }
        // Takes the text after the last slash, so "a/b/c.png" gives "c.png", and a URL ending in
        // "/" gives an empty name and therefore null.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.isEmpty()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
