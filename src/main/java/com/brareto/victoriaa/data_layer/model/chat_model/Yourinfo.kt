package com.brareto.victoriaa.data_layer.model.chat_model

/**
 * The current user's side of the chat, in the same shape as Seconduser.
 */
data class Yourinfo(
    val avatar: String?,
    val id: Int?,
    val lat: Double?,
    val long: Double?,
    val name: String?,
    val phone: String?,
    val rate: Float?,
    val type: String?
)
