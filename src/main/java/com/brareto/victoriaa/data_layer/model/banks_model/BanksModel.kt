/*
 * Serializable response extending BaseResponse with a list of bank account Data entries.
 */
package com.brareto.victoriaa.data_layer.model.banks_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class BanksModel(
    val data: List<Data>
) : BaseResponse(),Serializable
