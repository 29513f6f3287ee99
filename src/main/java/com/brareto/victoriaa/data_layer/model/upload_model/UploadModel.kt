/*
 * Wraps a single, non-null upload result in the BaseResponse envelope.
 */
package com.brareto.victoriaa.data_layer.model.upload_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class UploadModel(
    val data: Data
) : BaseResponse()
