/*
 * Reads a photo's EXIF orientation, decodes it downsampled, scales its longest side to at most
 * 1080 pixels and rotates it upright. It then writes a JPEG to the cache directory and returns
 * that path. If the decode or the write fails, it returns the input path unchanged.
 */
package com.brarivia.aidrawing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBitmapUtils {
    private static final int MAX = 1080;

    //按 exif 转正并缩小，存一份到缓存目录，返回新路径
    public static String amendRotatePhoto(String path, Context context) {
        int degree = 0;
        try {
            // Only 90, 180 and 270 rotations are handled. Mirrored orientations and unreadable
            // EXIF leave degree at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Picks a power-of-two sample that keeps the decoded long side at least MAX. For a
        // 4000-pixel side, 4000/2 = 2000 passes and 4000/4 = 1000 stops, so sample is 2 and the
        // decode is 2000 pixels.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Applies the exact final scale: 1080/2000 = 0.54. Taking the min with 1 keeps small
        // images from being enlarged.
        float scale = Math.min(1f, MAX / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scaling is applied before rotation, and createBitmap with filter true applies both in
        // one pass.
        matrix.postRotate(degree);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The timestamped name gives each call its own file; earlier files are left in place.
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return file.getAbsolutePath();
    }
}
