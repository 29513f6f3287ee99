/*
 * Declares shared session operations: device id, language, login flag, logout and token access,
 * plus one lazily built BaseRepositoryImplementer.
 */
package com.brareto.victoriaa.domain.repository.base_repository

import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Single

interface BaseRepository {

    fun getDeviceId():String
    fun setDeviceId(value:String)
    var lang:String

    fun saveLogin(session: Boolean)

    fun logout()

    fun saveToken(userData: RegisterModel)

    fun isLogin(): Boolean

    /**
     * This is nullable here, so callers must handle the case where no user is stored.
     */
    fun loadUser(): UserModel?

    fun loadToken():Single<String>

    fun hasSavedToken(): Single<Boolean>
}

//one shared instance, created lazily on first use
val baseRepository: BaseRepositoryImplementer by lazy {
    BaseRepositoryImplementer()
}
