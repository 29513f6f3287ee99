/*
 * Implements CartRepository by forwarding each call to CartApi. Calls tied to the user first fetch
 * the token with baseRepository.loadToken().blockingGet() and pass it as the last argument, while
 * lookup calls such as countries, terms and invitation cards send none. Because blockingGet runs
 * while the method builds its Observable, the token is read on the calling thread before any
 * subscription.
 */
package com.brareto.victoriaa.domain.repository.cart_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.banks_model.BanksModel
import com.brareto.victoriaa.data_layer.model.cart_model.CartModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.country_model.CountryModel
import com.brareto.victoriaa.data_layer.model.invitation_card_model.InvitationCardModel
import com.brareto.victoriaa.data_layer.remote.CartApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import unnamed.cartGateway

/**
 * Both dependencies default to shared gateways, so tests or other callers can pass substitutes
 * through the constructor.
 */
class CartRepositoryImplementer(
    private val cartApi: CartApi = cartGateway,
    private val preferences: PreferencesGateway = preferencesGateway
): CartRepository {

    /**
     * If loadToken signals an error, blockingGet throws it here at once instead of delivering it
     * through the returned Observable.
     */
    override fun cart(deliver_lat: String?, deliver_lng: String?): Observable<Response<CartModel>> =
        cartApi.cart(deliver_lat, deliver_lng, baseRepository.loadToken().blockingGet())

    override fun removeFromCart(itemId: String): Observable<Response<BaseResponse>> =
        cartApi.removeItemCart(itemId, baseRepository.loadToken().blockingGet())

    override fun updateCart(items: String): Observable<Response<BaseResponse>> =
        cartApi.updateCart(items, baseRepository.loadToken().blockingGet())

    override fun countries(): Observable<Response<CountryModel>> =
        cartApi.countries()

    override fun terms(): Observable<Response<BankTermsModel>> =
        cartApi.terms()

    /**
     * bankTerms maps to the API's bankTransferConditions endpoint, while terms maps to terms.
     */
    override fun bankTerms(): Observable<Response<BankTermsModel>> =
        cartApi.bankTransferConditions()

    override fun invitationCards(): Observable<Response<InvitationCardModel>> =
        cartApi.invitationCards()

    override fun addCoupon(coupon: String): Observable<Response<BaseResponse>> =
        cartApi.addCoupon(coupon, baseRepository.loadToken().blockingGet())

    override fun banks(): Observable<Response<BanksModel>> =
        cartApi.bankAccounts(baseRepository.loadToken().blockingGet())

    /**
     * Arguments are forwarded in their declared order, with the token appended after order_price.
     */
    override fun confirmCart(
        items: String,
        city_id: String,
        area_id: String,
        invitation_card_id: String,
        deliver_address: String,
        deliver_lat: String,
        deliver_long: String,
        payment_type: String,
        notes: String,
        delivery_price: String,
        order_price: String,
        ): Observable<Response<BaseResponse>> =
        cartApi.cartConfirmOrder(items, city_id, area_id,
             invitation_card_id, deliver_address, deliver_lat, deliver_long, payment_type, notes, delivery_price,
             order_price, baseRepository.loadToken().blockingGet())

    /**
     * The image parameter is named part here but img in CartRepository, so a named argument must
     * use whichever name matches the static type of the receiver.
     */
    override fun addBankTransfer(
        bank_name: String,
        account_name: String,
        account_number: String,
        amount: String,
        part: MultipartBody.Part):Observable<Response<BaseResponse>> =
        cartApi.addBankTransfer(bank_name, account_name, account_number,
             amount, part, baseRepository.loadToken().blockingGet())
}
