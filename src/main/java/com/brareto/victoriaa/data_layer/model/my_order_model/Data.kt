/*
 * Holds one order; only delivery_price and order_price are non-null, and Serializable allows Java
 * serialization of the object.
 */
package com.brareto.victoriaa.data_layer.model.my_order_model

import java.io.Serializable

data class Data(
    val currency: String?,
    val date: String?,
    val delivery_price: Float,
    val id: Int?,
    val order_level: String?,
    val order_level_txt: String?,
    val order_price: Float,
    val status: String?
):Serializable
