/*
 * Implements AuthRepository by passing arguments through to AuthApi and adding session data. Login
 * and register add baseRepository.getDeviceId(). The code-based, reset and FCM calls read the
 * saved token with blockingGet while the Observable is being built, not when it is subscribed.
 * Session flags and the token go through baseRepository, while saveUser writes the user to
 * preferences itself under prefKeys.USER.
 */
package com.brareto.victoriaa.domain.repository.auth_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.data_layer.remote.AuthApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.base_repository.prefKeys
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import unnamed.authGateway

/**
 * Login and register send the saved device id; the other account calls send the saved token.
 * Session state is kept by baseRepository.
 */
class AuthenticationRepositoryImplementer(
    private val authApi: AuthApi = authGateway,
    private val preferences: PreferencesGateway = preferencesGateway
) : AuthRepository {

    /**
     * The device id is read now and sent with the credentials.
     */
    override fun login(email_phoneNo: String, password: String): Observable<Response<RegisterModel>> =
        authApi.login(email_phoneNo, password, baseRepository.getDeviceId())

    override fun forgetPass(email_phoneNo: String): Observable<Response<RegisterModel>> =
        authApi.forgetPass(email_phoneNo)

    override fun confirmPass(newPassword: String, user_id: String): Observable<Response<RegisterModel>> =
        authApi.confirmPass(newPassword, user_id)

    override fun register(
        userName: String,
        phoneNo: String?,
        password: String?,
        country_iso: String?,
        email: String?
    ): Observable<Response<RegisterModel>> =
        authApi.register(userName, phoneNo, password, country_iso, email, baseRepository.getDeviceId())

    /**
     * blockingGet reads the token on the calling thread, so a token saved after this Observable is
     * built is not used by it.
     */
    override fun checkCode(code: String): Observable<Response<RegisterModel>> =
        authApi.checkCode(code, baseRepository.loadToken().blockingGet())

    override fun activeAccount(code: String): Observable<Response<RegisterModel>> =
        authApi.activeAccount(code, baseRepository.loadToken().blockingGet())

    override fun resendCode(): Observable<Response<RegisterModel>> =
        authApi.resendCode(baseRepository.loadToken().blockingGet())

    override fun resetPassword(code: String, password: String): Observable<Response<RegisterModel>> =
        authApi.resetPassword(code, password, baseRepository.loadToken().blockingGet())

    override fun updateFcm(old_device_id: String, new_device_id: String): Observable<Response<BaseResponse>> =
        authApi.updateFcm(old_device_id, new_device_id, baseRepository.loadToken().blockingGet())

    /**
     * Passes straight to baseRepository, which holds the logged-in flag.
     */
    override fun saveLogin(session: Boolean) = baseRepository.saveLogin(session)

    /**
     * Stores the response's user (RegisterModel.data), which loadUser reads back.
     */
    override fun saveUser(userData: RegisterModel) {
        // subscribe starts the write at once with no handlers. A response with null data writes
        // nothing.
        userData.data?.let { preferences.save(prefKeys.USER, it).subscribe() }
    }

    /**
     * Reads the flag that saveLogin wrote through baseRepository.
     */
    override fun isLogin(): Boolean = baseRepository.isLogin()

    override fun saveToken(userData: RegisterModel) = baseRepository.saveToken(userData)

    /**
     * Returns an empty UserModel with all fields null when no user is saved, so callers never get
     * null.
     */
    override fun loadUser(): UserModel = baseRepository.loadUser() ?: UserModel()

    /**
     * Gives the same Single that the token-based calls above block on.
     */
    override fun loadToken(): Single<String> = baseRepository.loadToken()

    override fun hasSavedToken(): Single<Boolean> = baseRepository.hasSavedToken()
}
