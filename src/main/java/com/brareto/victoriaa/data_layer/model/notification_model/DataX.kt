/*
 * Nested payload of a notification, holding nullable order and user ids.
 */
package com.brareto.victoriaa.data_layer.model.notification_model

data class DataX(
    val order_id: Int?,
    val user_id: Int?
)
