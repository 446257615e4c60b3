/*
 * Asks the server for OSS upload credentials for the signed-in user and hands the parsed answer,
 * or an error, to a listener. getosspz posts the stored "userID" token, sends code 1 to onOk and
 * any other code to onerror with the server's message.
 */
package com.brarivia.aidrawing.utils;

import com.alibaba.fastjson.JSONObject;
import com.brarivia.aidrawing.entity.Ossentity;
import com.google.gson.Gson;

/**
 * 获取上传凭证
 */
public class Putimageoss {

    public static void getosspz(final OnClickListeners listeners) {
        JSONObject jsonObject = new JSONObject();
        // getString yields null when no user is stored, and the request is sent even then.
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Apis/Aihuihua/getOssToken", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Ossentity ossentity = new Gson().fromJson(s, Ossentity.class);
                if (ossentity.getCode() == 1) {
                    listeners.onOk(ossentity);
                } else {
                    listeners.onerror(new Exception(ossentity.getMsg()));
                }
            }

            // Nothing happens on completion, because every outcome is already delivered in onNext
            // or onError.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Request failures reach the same onerror path as a refusal from the server.
                listeners.onerror(e);
            }
        });
    }

    public interface OnClickListeners {
        void onOk(Ossentity ossentity);

        void onerror(Throwable e);
    }
}
