/*
 * Wraps the list of social link entries in the BaseResponse envelope.
 */
package com.brareto.victoriaa.data_layer.model.social_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class SocialModel(
    val data: List<Data>
) : BaseResponse()
