/*
 * Lazily builds one shared Retrofit instance and hands out API proxies from it. getApi is reached
 * only through the instance that getInstance returns, and that instance's constructor is what sets
 * the static retrofit field.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.mellenor.paraphrasingtool.api.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StandardApiClient {

    private static StandardApiClient mInstance;
    private static Retrofit retrofit;
    /**
     * Read once at class load from the api.base.url system property, falling back to the built-in
     * default, so setting the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://www.seotools.example/");
    public static final String BASE_URL_NEW = "https://apis.seotools.example/";

    private StandardApiClient() {
        // Waits up to five minutes to connect and ten to read or write, so a stalled request can
        // block its caller for many minutes.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES).build();

        retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    /**
     * Being synchronized, concurrent first calls still construct only one client.
     */
    public static synchronized StandardApiClient getInstance() {
        if (mInstance == null) {
            mInstance = new StandardApiClient();
        }

        return mInstance;
    }

    public API getApi() {
        // Each call creates a new proxy, but all proxies share this client and converter.
        return retrofit.create(API.class);
    }
}
