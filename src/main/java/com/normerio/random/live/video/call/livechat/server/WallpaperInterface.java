/*
 * Declares the single Retrofit call: a form-encoded POST to login, relative to ApiClient.BASE_URL,
 * sending the device id and the user name and decoding the reply into VideoCallUserModel.
 */
package com.normerio.random.live.video.call.livechat.server;

import com.normerio.random.live.video.call.livechat.retromodel.VideoCallUserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WallpaperInterface {
    @FormUrlEncoded
    @POST("login")
    Call<VideoCallUserModel> getLoginInformation(@Field("device_id") String deviceId, @Field("user_name") String userName);
}
