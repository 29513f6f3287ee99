/*
 * Holds one notification; its nested data field carries an order id and user id through DataX.
 */
package com.brareto.victoriaa.data_layer.model.notification_model

data class Data(
    val `data`: DataX?,
    val date: String?,
    val id: Int?,
    val image: String?,
    val key: String?,
    val name: String?,
    val order_status: String?,
    val seen: String?,
    val text: String?,
    val user_id: Int?
)
