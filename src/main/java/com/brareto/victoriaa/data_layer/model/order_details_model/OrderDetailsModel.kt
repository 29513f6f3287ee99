/*
 * Pairs the shared BaseResponse base with a single non-nullable Data holding the order.
 */
package com.brareto.victoriaa.data_layer.model.order_details_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class OrderDetailsModel(
    val data: Data
) : BaseResponse()
