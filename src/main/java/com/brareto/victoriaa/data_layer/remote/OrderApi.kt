/*
 * Declares the order endpoints: current and finished lists, cancelling and details. Each takes an
 * optional Authorization header and a lang header defaulting to Helper.getLanguage().
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.my_order_model.MyOrderModel
import com.brareto.victoriaa.data_layer.model.order_details_model.OrderDetailsModel
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The user's orders, their details and cancelling.
 */
interface OrderApi {

    /**
     * The current and finished lists share MyOrderModel, so one list screen can show either.
     */
    @GET("myOrders")
    fun myOrders(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<MyOrderModel>>

    @GET("finishedOrders")
    fun finishedOrders(
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<MyOrderModel>>

    /**
     * The order id is a string query parameter; the reply is only the value and msg envelope.
     */
    @POST("cancelOrder")
    fun cancelOrder(
        @Query("order_id") order_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Uses the same order id parameter as cancelOrder but returns the full details model.
     */
    @POST("orderDetails")
    fun orderDetails(
        @Query("order_id") order_id: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<OrderDetailsModel>>
}
