/*
 * Declares the Retrofit endpoints for the cart, checkout, coupons, bank transfers, countries and
 * terms. Each returns an RxJava Observable of a Retrofit Response, so a non-2xx reply arrives as a
 * value to inspect rather than as an error. Most calls take an optional Authorization header,
 * which is left out of the request when null. They also take a lang header, which the Kotlin
 * caller fills from Helper.getLanguage() on every call unless one is passed. Request values other
 * than headers and the uploaded image go in the URL query string, even on POST.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.bank_terms_model.BankTermsModel
import com.brareto.victoriaa.data_layer.model.banks_model.BanksModel
import com.brareto.victoriaa.data_layer.model.cart_model.CartModel
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.country_model.CountryModel
import com.brareto.victoriaa.data_layer.model.invitation_card_model.InvitationCardModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface CartApi {

    @GET("countries")
    fun countries(
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<CountryModel>>

    /**
     * Both coordinates default to null, and Retrofit leaves a null query parameter out of the URL.
     */
    @POST("shoppingCart")
    fun cart(
        @Query("deliver_lat") deliver_lat: String? = null,
        @Query("deliver_lng") deliver_lng: String? = null,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<CartModel>>


    @POST("removeOrderItem")
    fun removeItemCart(
        @Query("item_id") item_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * items is a single string that the caller must already have encoded in the form the server
     * reads, and Retrofit only URL-encodes it.
     */
    @POST("updateShoppingCartItem")
    fun updateCart(
        @Query("items") items: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>


    /**
     * Every field here is required, and area_id is sent under the key district_id. Prices are
     * passed as strings, so the caller decides how they are formatted.
     */
    @POST("cartConfirmOrder")
    fun cartConfirmOrder(
        @Query("items") items: String,
        @Query("city_id") city_id: String,
        @Query("district_id") area_id: String,
        @Query("invitation_card_id") invitation_card_id: String,
        @Query("deliver_address") deliver_address: String,
        @Query("deliver_lat") deliver_lat: String,
        @Query("deliver_long") deliver_long: String,
        @Query("payment_type") payment_type: String,
        @Query("notes") notes: String,
        @Query("delivery_price") delivery_price: String,
        @Query("order_price") order_price: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    @GET("bankAccounts")
    fun bankAccounts(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BanksModel>>

    @POST("addCoupon")
    fun addCoupon(
        @Query("coupon") coupon: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Sends no Authorization or lang header.
     */
    @GET("invitationCards")
    fun invitationCards(): Observable<Response<InvitationCardModel>>

    @Multipart
    @POST("addBankTransfer")
    fun addBankTransfer(
        @Query("bank_name") bank_name: String,
        @Query("account_name") account_name: String,
        @Query("account_number") account_number: String,
        @Query("amount") amount: String,
        @Part img: MultipartBody.Part,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Sends no Authorization or lang header.
     */
    @GET("terms")
    fun terms(): Observable<Response<BankTermsModel>>


    /**
     * Sends no Authorization or lang header and returns the same model as terms.
     */
    @GET("bankTransferConditions")
    fun bankTransferConditions(): Observable<Response<BankTermsModel>>

}
