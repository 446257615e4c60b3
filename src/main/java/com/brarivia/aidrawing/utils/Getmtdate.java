/*
 * Sends a JSON string as the body of a POST to a given path through the shared ApiService. It
 * reads the response body as text on an io thread and delivers it to the listener on the main
 * thread. On success the listener gets onNext with the text and then onCompleted. If the request
 * or the read fails, it gets onError alone.
 */
package com.brarivia.aidrawing.utils;

import android.util.Log;

import com.brarivia.aidrawing.api.ApiRetrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * POST 一个 json 到服务器，结果回到主线程
 */
public class Getmtdate {

    public static void getmktdate(final String path, String json, final OndateListener listener) {
        // The body is sent as UTF-8 JSON, so json must already be serialised text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiRetrofit.getInstance().getApiService().getmktdate(path, body)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body into memory and closes it.
                            return responseBody.string();
                        } catch (IOException e) {
                            // An IOException is wrapped by Exceptions.propagate so it travels down
                            // the chain to onError instead of escaping the map.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and bodies are logged under the print tag, together with the
                        // path, before the listener sees them.
                        Log.d("print", "Getmtdate>>>>-----" + path + "------->" + e);
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d("print", "Getmtdate>>>>-----" + path + "------->" + s);
                        listener.onNext(s);
                    }
                });
    }

    public interface OndateListener {
        void onNext(String s);

        void onCompleted();

        void onError(Throwable e);
    }
}
