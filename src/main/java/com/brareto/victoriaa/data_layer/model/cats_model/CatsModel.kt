/*
 * Wraps a nullable Data payload and inherits whatever fields BaseResponse declares.
 */
package com.brareto.victoriaa.data_layer.model.cats_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import java.io.Serializable

data class CatsModel(
    val data: Data?
):BaseResponse(),Serializable
