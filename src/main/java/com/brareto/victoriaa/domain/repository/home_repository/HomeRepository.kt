/*
 * Declares the home-side data operations: the home screen, category products, notifications, and
 * profile and password edits. Paged lists come as Flowable and single calls as Observable, both
 * wrapping Retrofit Response. saveUser stores a profile response locally.
 */
package com.brareto.victoriaa.domain.repository.home_repository

import com.brareto.victoriaa.data_layer.model.cats_model.CatsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.notification_model.NotificationModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * Home, category products, notifications and profile; the paged calls are Flowable.
 */
interface HomeRepository {
    fun home(): Observable<Response<CatsModel>>
    /**
     * Each page number gives a separate request; catId selects the category.
     */
    fun products(catId: Int, page: Int): Flowable<Response<ProductsModel>>
    /**
     * Takes a page number; one emission per request.
     */
    fun notifications(page: Int): Flowable<Response<NotificationModel>>
    /**
     * The id is a string here, matching the API's notification_id parameter.
     */
    fun deleteNotification(id: String): Observable<Response<BaseResponse>>
    /**
     * avatar is null when the picture is unchanged.
     */
    fun editProfile(countryIso: String, phone: String, name: String, avatar: MultipartBody.Part?): Observable<Response<RegisterModel>>
    /**
     * Sends both the old and the new password; the reply is only the value and msg envelope.
     */
    fun editPass(oldPass: String, newPass: String): Observable<Response<BaseResponse>>
    /**
     * Stores the user from a profile response, such as the result of editProfile.
     */
    fun saveUser(data: RegisterModel)
}
