package com.zaldetec.babyfood.api;

import com.google.gson.JsonObject;
import com.zaldetec.babyfood.entity.Foodentity;
import com.zaldetec.babyfood.entity.UserInfoentity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {

    @GET("myCollectList")
    Observable<Foodentity> myCollectList(@Query("userid") String userid);

    @GET("getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Query("userid") String userid, @Query("joinType") String joinType);

    // Saves the named recipe for the user, or removes it when it is saved already; answers code and msg.
    @FormUrlEncoded
    @POST("doCollect")
    Observable<JsonObject> doCollect(@Field("userid") String userid, @Field("name") String name);

    // Signs in with a WeChat authorization code; answers code, userID and qrurl.
    @FormUrlEncoded
    @POST("wxLogin")
    Observable<JsonObject> wxLogin(@Field("code") String code, @Field("userid") String userid);
}
