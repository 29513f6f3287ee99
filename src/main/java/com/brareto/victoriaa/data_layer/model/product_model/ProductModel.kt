/*
 * Pairs the shared BaseResponse fields with a nullable Data holding one product's details.
 */
package com.brareto.victoriaa.data_layer.model.product_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class ProductModel(
    val data: Data?
): BaseResponse(), Serializable
