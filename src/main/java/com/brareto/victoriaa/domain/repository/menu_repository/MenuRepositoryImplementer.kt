/*
 * Turns each menu request into a MenuApi call, reading the auth token from baseRepository at call
 * time and passing it as the last argument. social is the one request here sent without a token.
 * logout also reads the device id from baseRepository, so both of its values come from stored
 * state.
 */
package com.brareto.victoriaa.domain.repository.menu_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.question_model.QuestionModel
import com.brareto.victoriaa.data_layer.model.social_model.SocialModel
import com.brareto.victoriaa.data_layer.remote.MenuApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import io.reactivex.Observable
import retrofit2.Response
import unnamed.menuGateway

class MenuRepositoryImplementer(private val menuApi: MenuApi = menuGateway, private val preferences: PreferencesGateway= preferencesGateway)
    :MenuRepository {


    override fun terms(): Observable<Response<BankTermsModel>> {
        // blockingGet waits for the stored token on the calling thread before any observable is
        // returned, so a failure to load it surfaces in this call rather than in the stream.
        return menuApi.terms(baseRepository.loadToken().blockingGet())
    }

    override fun privacy(): Observable<Response<BankTermsModel>> {
        return menuApi.privacy(baseRepository.loadToken().blockingGet())
    }

    override fun aboutApp(): Observable<Response<BankTermsModel>> {
        return menuApi.about_app(baseRepository.loadToken().blockingGet())
    }

    override fun faqs(): Observable<Response<QuestionModel>> {
        return menuApi.faqs(baseRepository.loadToken().blockingGet())
    }

    override fun contactUs(subject: String, message: String): Observable<Response<BaseResponse>> {
        // The subject and message go first and the token last, the same position the token takes
        // in every other call here.
        return menuApi.contactUs(subject,message,baseRepository.loadToken().blockingGet())
    }

    override fun social(): Observable<Response<SocialModel>> {
        // No token is read or sent for this request.
        return menuApi.socials()
    }

    // The stored device id is always sent; the argument is not used.
    override fun logout(deviceId: String?): Observable<Response<BaseResponse>> {
        // The device id is read before the token, and both are read when logout is called.
        return menuApi.logout(
            baseRepository.getDeviceId(),
            baseRepository.loadToken().blockingGet()
        )
    }
}
