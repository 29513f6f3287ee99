/*
 * Wraps a registration reply in the BaseResponse envelope, where the user data may be null.
 */
package com.brareto.victoriaa.data_layer.model.register_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.common.UserModel

data class RegisterModel(
    val data: UserModel?
) : BaseResponse()
