/*
 * Pairs a nullable id with nullable reason text; neither has a default.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

data class Reason(
    val id: Int?,
    val reason: String?
)
