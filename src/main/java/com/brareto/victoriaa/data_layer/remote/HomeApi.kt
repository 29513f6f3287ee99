/*
 * Declares the home, paging, notification and profile endpoints. Each takes an optional
 * Authorization header and a lang header defaulting to Helper.getLanguage(). The two paged lists
 * return Flowable; the single-shot calls return Observable.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.cats_model.CatsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.notification_model.NotificationModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Home screen, paged products and notifications, and profile edits.
 */
interface HomeApi {

    /**
     * A GET with no parameters; the reply is the categories model.
     */
    @GET("home")
    fun home(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<CatsModel>>

    /**
     * Takes a category and a page number; each page is a separate request.
     */
    @POST("products")
    fun products(
        @Query("category_id") category_id: Int,
        @Query("page") page: Int,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Flowable<Response<ProductsModel>>

    /**
     * Takes a page number and returns one page of notifications per request.
     */
    @POST("notifications")
    fun notifications(
        @Query("page") page: Int,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Flowable<Response<NotificationModel>>

    /**
     * The id is sent as a string query parameter; the reply is only the value and msg envelope.
     */
    @POST("deleteNotification")
    fun deleteNotification(
        @Query("notification_id") notification_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Sends the text fields as query parameters and the picture as a multipart part; the avatar is
     * non-null in this signature.
     */
    @Multipart
    @POST("editProfile")
    fun editProfile(
        @Query("country_iso") country_iso: String,
        @Query("phone") phone: String,
        @Query("name") name: String,
        @Part avatar: MultipartBody.Part,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Sends both the old and the new password; the reply is only the value and msg envelope.
     */
    @POST("editPassword")
    fun editPassword(
        @Query("old_password") old_password: String,
        @Query("password") password: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>
}
