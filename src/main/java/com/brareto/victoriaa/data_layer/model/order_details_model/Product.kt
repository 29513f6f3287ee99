/*
 * One ordered product with nullable fields; price is an Int, unlike the Float prices in Data, and
 * options reuse the cart's ItemOption.
 */
package com.brareto.victoriaa.data_layer.model.order_details_model

import com.brareto.victoriaa.data_layer.model.cart_model.ItemOption

data class Product(
    val currency: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val option: List<ItemOption>?,
    val price: Int?,
    val quantity: Int?,
    val rent_date: String?,
    val type: String?
)
