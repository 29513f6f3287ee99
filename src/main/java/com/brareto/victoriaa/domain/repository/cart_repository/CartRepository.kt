/*
 * Declares the cart and checkout contract: reading and editing the cart, fetching countries,
 * terms, invitation cards and banks, applying a coupon, confirming an order and submitting a bank
 * transfer, each as an Observable of a Retrofit Response. A lazily built CartRepositoryImplementer
 * is exposed for shared use.
 */
package com.brareto.victoriaa.domain.repository.cart_repository

import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.banks_model.BanksModel
import com.brareto.victoriaa.data_layer.model.cart_model.CartModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.country_model.CountryModel
import com.brareto.victoriaa.data_layer.model.invitation_card_model.InvitationCardModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response

interface CartRepository {

    /**
     * Delivery coordinates are optional and default to null, so cart() can be called without a
     * location.
     */
    fun cart(deliver_lat: String?=null, deliver_lng: String?=null):Observable<Response<CartModel>>

    fun removeFromCart(itemId:String):Observable<Response<BaseResponse>>

    fun updateCart(items:String):Observable<Response<BaseResponse>>

    fun countries():Observable<Response<CountryModel>>

    /**
     * terms() and bankTerms() share the BankTermsModel result type.
     */
    fun terms():Observable<Response<BankTermsModel>>

    fun bankTerms():Observable<Response<BankTermsModel>>

    fun invitationCards():Observable<Response<InvitationCardModel>>

    fun addCoupon(coupon:String):Observable<Response<BaseResponse>>

    fun banks():Observable<Response<BanksModel>>

    /**
     * Every field is passed as a String, prices included.
     */
    fun confirmCart(items:String,
                    city_id:String,
                    area_id:String,
                    invitation_card_id:String,
                    deliver_address:String,
                    deliver_lat:String,
                    deliver_long:String,
                    payment_type:String,
                    notes:String,
                    delivery_price:String,
                    order_price:String
                    ):Observable<Response<BaseResponse>>

    /**
     * The image arrives as a ready-built MultipartBody.Part, so the caller prepares the file part
     * before calling.
     */
    fun addBankTransfer(bank_name:String,
                        account_name:String,
                        account_number:String,
                        amount:String,
                        img: MultipartBody.Part):Observable<Response<BaseResponse>>

}

//one shared instance, created lazily on first use
val cartRepository: CartRepositoryImplementer by lazy {
    CartRepositoryImplementer()
}
