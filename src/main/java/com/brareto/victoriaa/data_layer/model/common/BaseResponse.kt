package com.brareto.victoriaa.data_layer.model.common

import java.io.Serializable

/**
 * Envelope shared by every response: value "1" means success, msg is the server's text.
 */
open class BaseResponse(
    val value: String? = null,
    val msg: String? = null
) : Serializable
