/*
 * Forwards each order request to OrderApi and appends the stored auth token after any order id.
 * Each method reads the token synchronously through baseRepository before it builds the request.
 * The token sent is therefore the one stored at call time, and a later change does not reach an
 * observable that was already returned.
 */
package com.brareto.victoriaa.domain.repository.order_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.my_order_model.MyOrderModel
import com.brareto.victoriaa.data_layer.model.order_details_model.OrderDetailsModel
import com.brareto.victoriaa.data_layer.remote.OrderApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import io.reactivex.Observable
import retrofit2.Response
import unnamed.orderGateway

/**
 * Both dependencies default to shared gateway objects, and passing other objects replaces them for
 * this instance.
 */
class OrderRepositoryImplementer(
    private val orderApi: OrderApi = orderGateway,
    private val preferences: PreferencesGateway= preferencesGateway
): OrderRepository {
    override fun myOrders(): Observable<Response<MyOrderModel>> {
        return orderApi.myOrders(
            baseRepository.loadToken().blockingGet()
        )
    }

    override fun finishedOrders(): Observable<Response<MyOrderModel>> {
        return orderApi.finishedOrders(
            baseRepository.loadToken().blockingGet()
        )
    }

    /**
     * order_id is sent as given, ahead of the token.
     */
    override fun cancelOrder(order_id: String): Observable<Response<BaseResponse>> {
        return orderApi.cancelOrder(
            order_id,
            baseRepository.loadToken().blockingGet()
        )
    }

    /**
     * Returns OrderDetailsModel for a single order, unlike the list calls.
     */
    override fun orderDetails(order_id: String): Observable<Response<OrderDetailsModel>> {
        return orderApi.orderDetails(
            order_id,
            baseRepository.loadToken().blockingGet()
        )
    }

}
