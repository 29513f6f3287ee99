/*
 * Declares the menu requests for static text pages, FAQs, a contact message, social links and
 * logout. Each returns an observable of a Retrofit response, and the file also exposes a lazily
 * created shared implementer.
 */
package com.brareto.victoriaa.domain.repository.menu_repository

import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.question_model.QuestionModel
import com.brareto.victoriaa.data_layer.model.social_model.SocialModel
import io.reactivex.Observable
import retrofit2.Response

interface MenuRepository {
    /**
     * terms, privacy and aboutApp all use BankTermsModel as their response body.
     */
    fun terms(): Observable<Response<BankTermsModel>>
    fun privacy(): Observable<Response<BankTermsModel>>
    fun aboutApp(): Observable<Response<BankTermsModel>>
    fun faqs(): Observable<Response<QuestionModel>>
    fun contactUs(
        subject: String,
        message: String
    ): Observable<Response<BaseResponse>>
    fun social(): Observable<Response<SocialModel>>
    /**
     * deviceId defaults to null, so callers may leave it out.
     */
    fun logout(deviceId: String? = null): Observable<Response<BaseResponse>>

}

val menuRepository: MenuRepositoryImplementer by lazy { MenuRepositoryImplementer() }
