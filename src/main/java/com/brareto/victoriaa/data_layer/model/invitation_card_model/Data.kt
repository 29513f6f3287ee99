/*
 * Holds one invitation card entry: a nullable id and image string.
 */
package com.brareto.victoriaa.data_layer.model.invitation_card_model

data class Data(
    val id: Int?,
    val image: String?
)
