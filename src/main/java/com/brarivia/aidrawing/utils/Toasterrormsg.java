/*
 * Turns a failed request's throwable into a short toast: a network message for IOException, and
 * otherwise the throwable's own message.
 */
package com.brarivia.aidrawing.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

public class Toasterrormsg {

    //请求失败提示
    public static void showmsg(Context context, Throwable e) {
        // Without a context no toast is shown. A null message would appear as the text null.
        if (context == null) {
            return;
        }
        String msg = e instanceof IOException ? "网络连接失败，请检查网络" : "请求失败：" + e.getMessage();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
