package com.brareto.victoriaa.domain.repository.base_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import io.reactivex.Single

class BaseRepositoryImplementer(private val preferences: PreferencesGateway = preferencesGateway) : BaseRepository {
    override fun hasSavedToken(): Single<Boolean> = preferences.isSaved(prefKeys.TOKEN)

    override fun loadToken(): Single<String> = preferences.load(prefKeys.TOKEN,"")

    override fun getDeviceId(): String {

        return    preferences.load(prefKeys.FIREBASE,"").blockingGet()
    }

    override fun setDeviceId(value: String) {


            preferences.save(prefKeys.FIREBASE,value).subscribe()

    }

    override fun isLogin(): Boolean {
        // Blocks until read; false when no session flag exists.
        return     preferences.load(prefKeys.SESSION,false  ).blockingGet()

    }
    override fun logout() {
        // clear everything cached in preferences
        preferences.clearAll()
    }

    override fun saveLogin(session: Boolean) {
        preferences.save(prefKeys.SESSION, session).subscribe()
    }

    override fun loadUser(): UserModel? {
        // check user object.
        if (preferences.isSaved(prefKeys.USER).blockingGet()) {

            preferences.load(prefKeys.USER, UserModel()).filter{it.id != null}.subscribe()

            // Single.filter yields a Maybe, so blockingGet returns null when the stored user has
            // null id, not only when nothing is saved.
            return  preferences.load(prefKeys.USER, UserModel()).filter{it.id != null }.blockingGet()
        }
        return null // no user
    }

    override var lang: String get() {
        // Blocks the calling thread until read; falls back to "ar" when no language was saved.
        return preferences.load(prefKeys.LANG,"ar").blockingGet()
    }

    set(value) {

            preferences.save(prefKeys.LANG,value).subscribe()

    }



    override fun saveToken(userData: RegisterModel) {
        // the token is required; a missing one fails here
        val token = userData.data?.token!!
        // The stored value keeps the "Bearer " prefix, so loadToken returns "Bearer abc" for token
        // "abc".
        preferences.save(prefKeys.TOKEN, "Bearer " + token).subscribe()
    }

}
