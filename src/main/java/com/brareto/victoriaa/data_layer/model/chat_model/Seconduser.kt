/*
 * Holds nullable avatar, id, coordinates, name, phone, rate and type; none has a default.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

data class Seconduser(
    val avatar: String?,
    val id: Int?,
    val lat: Double?,
    val long: Double?,
    val name: String?,
    val phone: String?,
    val rate: Float?,
    val type: String?
)
