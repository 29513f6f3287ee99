/*
 * Declares the authentication contract: remote calls for login, registration, code checks,
 * password recovery and device-token updates, each returned as an Observable of a Retrofit
 * Response, plus local calls that store and read the session flag, user data and token. It also
 * exposes a single lazily built AuthenticationRepositoryImplementer for callers to share.
 */
package com.brareto.victoriaa.domain.repository.auth_repository

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

interface AuthRepository {
    /*
     *   remote related functions (API's)
     * */
    fun login(email_phoneNo: String, password: String): Observable<Response<RegisterModel>>

    fun forgetPass(email_phoneNo: String): Observable<Response<RegisterModel>>

    fun confirmPass(newPassword: String, user_id: String): Observable<Response<RegisterModel>>




    /**
     * Every argument except userName defaults to null, so a caller passes only the identifiers it
     * has, such as a phone number or an email.
     */
    fun register(
        userName: String,
        phoneNo: String? = null,
        password: String? = null,
        country_iso: String? = null,
        email: String? = null
    ): Observable<Response<RegisterModel>>

    fun checkCode(code: String): Observable<Response<RegisterModel>>

    fun activeAccount(code: String): Observable<Response<RegisterModel>>

    fun resendCode(): Observable<Response<RegisterModel>>

    fun resetPassword(code: String, password: String): Observable<Response<RegisterModel>>

    fun updateFcm(
        old_device_id: String,
        new_device_id: String
    ): Observable<Response<BaseResponse>>

    /*
     *   local related functions (saveLogin | save user | loadUser)
     * */

    fun saveLogin(session: Boolean)

    fun saveUser(userData: RegisterModel)

    fun isLogin(): Boolean

    fun saveToken(userData: RegisterModel)

    fun loadUser(): UserModel

    /**
     * Token reads come back as Single values, unlike isLogin, which returns a plain Boolean.
     */
    fun loadToken(): Single<String>

    fun hasSavedToken(): Single<Boolean>
}

//one shared instance, created lazily on first use
val authRepository: AuthenticationRepositoryImplementer by lazy {
    AuthenticationRepositoryImplementer()
}
