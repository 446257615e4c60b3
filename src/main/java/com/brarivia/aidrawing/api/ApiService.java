/*
 * Retrofit endpoint declarations: one form-encoded POST that Gson parses into UserInfoentity, and
 * a generic POST of any body to a caller-given path that returns the raw response.
 */
package com.brarivia.aidrawing.api;

import com.brarivia.aidrawing.entity.UserInfoentity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface ApiService {
    //个人信息
    @FormUrlEncoded
    @POST("Newtool/Wtypro/obtainUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

    //json 请求
    @POST
    Observable<ResponseBody> getmktdate(@Url String path, @Body RequestBody body);
}
