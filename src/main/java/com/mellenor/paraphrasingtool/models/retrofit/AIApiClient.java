/*
 * Lazily builds a single Retrofit instance and hands out API service proxies from it. The base URL
 * comes from the system property "ai.base.url", with a built-in default used when the property is
 * absent.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.mellenor.paraphrasingtool.api.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AIApiClient {
    private static AIApiClient mInstance;
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance first runs.
     */
    private static Retrofit retrofit;


    public static final String BASE_URL = System.getProperty("ai.base.url", "http://203.0.113.7/");

    private AIApiClient() {
        // Generous read and write timeouts leave time for slow server responses.
        OkHttpClient mClient = new OkHttpClient().newBuilder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized AIApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new AIApiClient();
        }
        return mInstance;
    }

    /**
     * Each call makes a new proxy, but all proxies share one Retrofit and OkHttp client.
     */
    public API getApi() {
        return retrofit.create(API.class);
    }
}
