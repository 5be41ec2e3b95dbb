/*
 * Lazily builds two Retrofit instances over one OkHttpClient, one on the new base address and one
 * on the version-check address. Both expose the same API interface.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.mellenor.paraphrasingtool.api.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StandardApiClientNew {

    private static StandardApiClientNew mInstance;
    private static Retrofit retrofitNew, retrofitVers;
    public static final String checkVersionUrl = System.getProperty("api.version.url", "https://www.seotools.example/app/");
    /**
     * Both addresses are read once at class load from system properties, with built-in defaults.
     * Retrofit requires each to end in a slash, or baseUrl throws IllegalArgumentException.
     */
    public static final String BASE_URL_NEW = System.getProperty("api.new.base.url", "https://apis.seotools.example/");

    private StandardApiClientNew() {
        // One client serves both Retrofit instances, so they share its connection pool and
        // timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES).build();

        retrofitNew = new Retrofit.Builder().baseUrl(BASE_URL_NEW)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofitVers = new Retrofit.Builder().baseUrl(checkVersionUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    public static synchronized StandardApiClientNew getInstance() {
        if (mInstance == null) {
            mInstance = new StandardApiClientNew();
        }

        return mInstance;
    }

    public API getApi() {
        return retrofitNew.create(API.class);
    }

    /**
     * Relative paths in API resolve against the version address here, so the same methods reach a
     * different host than getApi does.
     */
    public API getApiVersion() {
        return retrofitVers.create(API.class);
    }

}
