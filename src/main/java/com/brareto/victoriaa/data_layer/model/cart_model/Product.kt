/*
 * Holds one cart line as plain fields; every field except option is nullable, so readers must
 * null-check them.
 */
package com.brareto.victoriaa.data_layer.model.cart_model

import java.io.Serializable

data class Product(
    val currency: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val `option`: List<ItemOption>,
    val price: Float?,
    val quantity: Int?,
    val rent_date: String?,
    val type: String?
):Serializable
