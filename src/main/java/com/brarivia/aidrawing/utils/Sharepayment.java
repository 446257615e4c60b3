/*
 * Shows a two-item picker asking whether the image should come from the album or the camera, and
 * forwards the choice to an OnClicklisteneradd.
 */
package com.brarivia.aidrawing.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 选择图片来源
 */
public class Sharepayment {

    public void showDialogselect(Activity activity, final OnClicklisteneradd listener) {
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the album (onClickxc), and the only other item, 1, is the
                        // camera (onClickpz).
                        if (which == 0) {
                            listener.onClickxc();
                        } else {
                            listener.onClickpz();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the Cancel button reports onCancel. Closing the dialog with Back or
                        // an outside tap calls no method at all.
                        listener.onCancel();
                    }
                })
                .show();
    }

    public interface OnClicklisteneradd {
        void onClickxc();

        void onClickpz();

        void onCancel();
    }
}
