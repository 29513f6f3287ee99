/*
 * Carries one order's details with every field nullable, so a missing value reads as null;
 * implementing Serializable lets Java serialization write the whole object.
 */
package com.brareto.victoriaa.data_layer.model.order_details_model

import com.brareto.victoriaa.data_layer.model.cart_model.Product
import java.io.Serializable

/**
 * products holds the imported cart Product, not the Product declared in this package.
 */
data class Data(
    val conversation_id: Int?,
    val date: String?,
    val currency: String?,
    val deliver_address: String?,
    val deliver_lat: Double?,
    val deliver_long: Double?,
    val delivery_price: Float?,
    val id: Int?,
    val notes: String?,
    val order_level: String?,
    val order_level_txt: String?,
    val order_price: Float?,
    val payment_type: String?,
    val work_time: String?,
    val products: List<Product>?,
    val status: String?,
    val total_price: Float?,
    val user_id:Int?
):Serializable
