/*
 * Pairs the shared BaseResponse fields with a nullable page of products.
 */
package com.brareto.victoriaa.data_layer.model.products_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class ProductsModel(
    val data: Data?
): BaseResponse(), Serializable
