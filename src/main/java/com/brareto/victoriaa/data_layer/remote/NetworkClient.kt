/*
 * Builds a Retrofit client that parses JSON with Gson and returns RxJava 2 types, which lets the
 * API interfaces return Observable and Flowable.
 */
package com.brareto.victoriaa.data_layer.remote

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property victoriaa.api.url, when set, replaces baseUrl.
 */
fun createNetworkClient(baseUrl: String, debug: Boolean): Retrofit = Retrofit.Builder()
    .baseUrl(System.getProperty("victoriaa.api.url", baseUrl))
    .client(OkHttpClient.Builder().apply {
        // With debug true, every request and response is logged with headers and body; otherwise
        // no interceptor is added.
        if (debug) addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
    }.build())
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .build()
