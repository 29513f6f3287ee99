/*
 * Serializable response extending BaseResponse whose Data payload may be null; callers must check
 * it.
 */
package com.brareto.victoriaa.data_layer.model.cart_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class CartModel(
    val data: Data?
) : BaseResponse(),Serializable
