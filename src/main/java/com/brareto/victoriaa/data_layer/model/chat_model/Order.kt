/*
 * All fields are nullable but have no defaults, so callers must pass each one; prices are Strings
 * while coordinates are Doubles.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

data class Order(
    val branch_id: Int?,
    val branch_name: String?,
    val currency: String?,
    val deliver_address: String?,
    val deliver_lat: Double?,
    val deliver_long: Double?,
    val delivery_price: String?,
    val have_invoice: String?,
    val id: Int?,
    val order_price: String?,
    val receive_address: String?,
    val receive_lat: Double?,
    val receive_long: Double?,
    val status: String?
)
