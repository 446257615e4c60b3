/*
 * Writes a bitmap as a JPEG into the app's own external Pictures folder and returns the file's
 * absolute path.
 */
package com.brarivia.aidrawing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardUtil {

    //保存图片，返回路径
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A millisecond timestamp keeps the files apart, giving names of the form aidrawing_
        // followed by 17 digits and .jpg.
        File file = new File(dir, "aidrawing_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg");
        // Try-with-resources closes the stream. On IOException only the stack trace is printed,
        // and the path is still returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
