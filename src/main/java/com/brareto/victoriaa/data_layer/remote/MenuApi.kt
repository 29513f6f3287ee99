/*
 * Declares the menu endpoints: static pages, FAQs, the contact form, social links and logout. Each
 * sends a lang header defaulting to Helper.getLanguage(), and all but socials also accept an
 * optional Authorization header.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.question_model.QuestionModel
import com.brareto.victoriaa.data_layer.model.social_model.SocialModel
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Settings pages, contact form, social links and logout.
 */
interface MenuApi {

    /**
     * Terms, privacy and about all parse into BankTermsModel, so one screen type can show any of
     * them.
     */
    @GET("terms")
    fun terms(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BankTermsModel>>

    @GET("privacy")
    fun privacy(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BankTermsModel>>

    @GET("aboutApp")
    fun about_app(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BankTermsModel>>

    /**
     * Parses into QuestionModel rather than the page model.
     */
    @GET("faqs")
    fun faqs(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<QuestionModel>>

    /**
     * Subject and message are sent as query parameters; the reply is only the value and msg
     * envelope.
     */
    @POST("contactUs")
    fun contactUs(
        @Query("subject") subject: String,
        @Query("message") message: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Takes no Authorization parameter, so the request is the same for guests and logged-in users.
     */
    @GET("socials")
    fun socials(
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<SocialModel>>

    /**
     * Sends the device id so the server can end this device's session.
     */
    @POST("logout")
    fun logout(
        @Query("device_id") device_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>
}
