/*
 * Every field defaults to null, so a Message can be built from any subset of fields.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

data class Message(
    val avatar: String? = null,
    val content: String? = null,
    val date : String? = null,
    val sender: String? = null,
    val type: String? = null,
    val user_id: Int? = null,
    val username: String? = null
)
