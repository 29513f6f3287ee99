/*
 * Adds a non-null `data` chat payload to the BaseResponse type it extends.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class ChatModel(
    val `data`: Data
): BaseResponse()
