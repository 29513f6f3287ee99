/*
 * Declares the order requests for the active and finished order lists, cancellation and details by
 * order id, each as an observable of a Retrofit response. The file also exposes a lazily created
 * shared implementer.
 */
package com.brareto.victoriaa.domain.repository.order_repository

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.my_order_model.MyOrderModel
import com.brareto.victoriaa.data_layer.model.order_details_model.OrderDetailsModel
import io.reactivex.Observable
import retrofit2.Response

interface OrderRepository {
    fun myOrders(): Observable<Response<MyOrderModel>>
    fun finishedOrders(): Observable<Response<MyOrderModel>>
    fun cancelOrder(order_id: String): Observable<Response<BaseResponse>>
    fun orderDetails(order_id: String): Observable<Response<OrderDetailsModel>>
}

val orderRepository: OrderRepositoryImplementer by lazy { OrderRepositoryImplementer() }
