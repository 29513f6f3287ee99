/*
 * Response type that carries a Data payload and extends BaseResponse.
 */
package com.brareto.victoriaa.data_layer.model.country_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class CountryModel(
    val `data`: Data
):BaseResponse()
