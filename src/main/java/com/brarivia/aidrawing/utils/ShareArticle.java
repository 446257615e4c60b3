/*
 * Opens the system share chooser with a plain-text message made of the app name, a fixed slogan
 * and the stored invitation link.
 */
package com.brarivia.aidrawing.utils;

import android.app.Activity;
import android.content.Intent;

import com.brarivia.aidrawing.R;

/**
 * 分享邀请链接
 */
public class ShareArticle {

    public void showDialog(Activity activity) {
        String url = SharedUtil.getString("InvitationUrl");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Without a stored "InvitationUrl", the message ends right after the slogan.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "，一句话生成大片：" + (url == null ? "" : url));
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
