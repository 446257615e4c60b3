/*
 * Shows a borderless loading dialog with one of four fixed messages and closes it later. Each show
 * method returns this, so a caller can create, show and keep the object in one expression, then
 * call closedialog when the work ends.
 */
package com.brarivia.aidrawing.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.brarivia.aidrawing.R;

/**
 * 加载框
 */
public class Showbuffer {
    /**
     * Holds only the latest dialog. Showing again replaces this reference, so closedialog reaches
     * just the newest one.
     */
    private Dialog dialog;

    public Showbuffer showdialog(Context context) {
        return show(context, "加载中...");
    }

    public Showbuffer showdialogload(Context context) {
        return show(context, "AI绘制中，请稍候...");
    }

    public Showbuffer showdialogloads(Context context) {
        return show(context, "AI生成中，请耐心等待...");
    }

    public Showbuffer showdialogimage(Context context) {
        return show(context, "图片上传中...");
    }

    private Showbuffer show(Context context, String text) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_core_loading);
        // A transparent window background lets only the layout's own shape be seen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.core_loadtext)).setText(text);
        // Outside taps don't close the dialog, but Back still can, since it stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return this;
    }

    public void closedialog() {
        // Does nothing when no dialog was shown or when it is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
