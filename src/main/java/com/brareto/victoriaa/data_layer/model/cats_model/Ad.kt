/*
 * Holds one ad's id, image and end_at text, each of which may be null.
 */
package com.brareto.victoriaa.data_layer.model.cats_model

import java.io.Serializable

data class Ad(
    val end_at: String?,
    val id: Int?,
    val image: String?
):Serializable
