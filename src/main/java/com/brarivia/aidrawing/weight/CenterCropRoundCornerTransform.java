/*
 * Glide transformation that first center-crops a bitmap to the requested size, then rounds its
 * corners by radius pixels, drawing from Glide's bitmap pool. equals, hashCode and
 * updateDiskCacheKey all hinge on the radius. So Glide treats instances with the same radius as
 * one cache entry and different radii as separate ones.
 */
package com.brarivia.aidrawing.weight;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Glide 居中裁剪 + 圆角
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {
    /**
     * Fixed id mixed into both the hash and the disk cache key; changing it makes previously
     * cached results unreachable.
     */
    private static final String ID = "com.brarivia.aidrawing.weight.CenterCropRoundCornerTransform";
    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final output edges. Rounding first would
        // let the crop cut the corners away.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are ID followed by the decimal radius; for example, radius 12 appends
        // "12". They must vary exactly as equals does.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
