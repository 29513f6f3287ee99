/*
 * Holds the name and url of an uploaded file, either of which may be null.
 */
package com.brareto.victoriaa.data_layer.model.upload_model

data class Data(
    val name: String?,
    val url: String?
)
