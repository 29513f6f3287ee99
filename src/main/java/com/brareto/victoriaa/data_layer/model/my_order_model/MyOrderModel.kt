/*
 * Order list response; both this model and each Data entry implement Serializable.
 */
package com.brareto.victoriaa.data_layer.model.my_order_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class MyOrderModel(
    val `data`: List<Data>
) : BaseResponse(),Serializable
