/*
 * Forwards each home-screen call to HomeApi with the saved token attached, and stores the user
 * part of a profile reply in preferences. Every API method reads the token through
 * baseRepository.loadToken().blockingGet() when the method itself is called, not when the returned
 * stream is subscribed. The caller's thread therefore waits for that read, and a token saved later
 * is not picked up by a stream built earlier. The constructor defaults take the shared gateways,
 * and other ones can be passed in.
 */
package com.brareto.victoriaa.domain.repository.home_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.cats_model.CatsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.notification_model.NotificationModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.data_layer.remote.HomeApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.base_repository.prefKeys
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import unnamed.homeGateway

class HomeRepositoryImplementer(
    private val homeApi: HomeApi = homeGateway,
    private val preferences: PreferencesGateway = preferencesGateway
) : HomeRepository {

    override fun home(): Observable<Response<CatsModel>> =
        homeApi.home(baseRepository.loadToken().blockingGet())

    /**
     * The caller's category and page numbers go to the server unchanged; the tests count
     * notification pages from 1.
     */
    override fun products(catId: Int, page: Int): Flowable<Response<ProductsModel>> =
        homeApi.products(catId, page, baseRepository.loadToken().blockingGet())

    override fun notifications(page: Int): Flowable<Response<NotificationModel>> =
        homeApi.notifications(page, baseRepository.loadToken().blockingGet())

    override fun deleteNotification(id: String): Observable<Response<BaseResponse>> =
        homeApi.deleteNotification(id, baseRepository.loadToken().blockingGet())

    /**
     * A multipart body needs a part, so an empty "avatar" field goes when no picture was chosen.
     */
    override fun editProfile(
        countryIso: String,
        phone: String,
        name: String,
        avatar: MultipartBody.Part?
    ): Observable<Response<RegisterModel>> =
        homeApi.editProfile(countryIso, phone, name,
            avatar ?: MultipartBody.Part.createFormData("avatar", ""),
            baseRepository.loadToken().blockingGet())

    override fun editPass(oldPass: String, newPass: String): Observable<Response<BaseResponse>> =
        homeApi.editPassword(oldPass, newPass, baseRepository.loadToken().blockingGet())

    /**
     * A reply without data saves nothing; subscribe() starts the save and returns at once, and no
     * result or error is handled here.
     */
    override fun saveUser(data: RegisterModel) {
        data.data?.let { preferences.save(prefKeys.USER, it).subscribe() }
    }
}
