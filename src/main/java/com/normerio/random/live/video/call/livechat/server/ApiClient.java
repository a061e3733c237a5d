/*
 * Builds one Retrofit instance with a Gson converter on first use and returns that same instance
 * afterwards.
 */
package com.normerio.random.live.video.call.livechat.server;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The address of the login API and the signalling server: the replacement server on this machine. */
    public static String BASE_URL = "http://localhost:3000/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // BASE_URL is read only here, so changing it after the first call does not affect the
            // cached client.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
