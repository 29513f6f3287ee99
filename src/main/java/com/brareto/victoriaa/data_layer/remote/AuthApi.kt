/*
 * Declares the account endpoints for Retrofit. Each method POSTs its arguments as query parameters
 * and sends a lang header, which defaults to Helper.getLanguage() at each call. Results come as
 * Observable of Response, so HTTP failures arrive as responses rather than as stream errors.
 * Retrofit leaves out a null Authorization header or query value, so the token-free calls send
 * none.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Account calls; login and register send the device id, the others identify the user by token.
 */
interface AuthApi {

    /**
     * Identifies the user by phone and password; device_id ties the session to this device.
     */
    @POST("login")
    fun login(
        @Query("phone") phone: String,
        @Query("password") password: String,
        @Query("device_id") device_id: String,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Only name is required; each null field is left out of the request.
     */
    @POST("register")
    fun register(
        @Query("name") name: String,
        @Query("phone") phone: String? = null,
        @Query("password") password: String? = null,
        @Query("country_iso") country_iso: String? = null,
        @Query("email") email: String? = null,
        @Query("device_id") device_id: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Starts password recovery by phone alone, with no token.
     */
    @POST("forgetPassword")
    fun forgetPass(
        @Query("phone") phone: String,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Identifies the user by user_id rather than by token.
     */
    @POST("confirmPassword")
    fun confirmPass(
        @Query("password") password: String,
        @Query("user_id") user_id: String,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Sends the code together with the token header, if one is present.
     */
    @POST("checkCode")
    fun checkCode(
        @Query("code") code: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    @POST("activeAccount")
    fun activeAccount(
        @Query("code") code: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Has no request fields; the token header alone identifies the account.
     */
    @POST("resendCode")
    fun resendCode(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Sends both the code and the new password in one request, with the token header.
     */
    @POST("resetPassword")
    fun resetPassword(
        @Query("code") code: String,
        @Query("password") password: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<RegisterModel>>

    /**
     * Swaps the stored device id for a new one; the reply is only the value and msg envelope.
     */
    @POST("updateFcm")
    fun updateFcm(
        @Query("old_device_id") old_device_id: String,
        @Query("new_device_id") new_device_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>
}
