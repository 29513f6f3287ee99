/*
 * Mutable Serializable cart line; quantity and id default to empty, others null.
 */
package com.brareto.victoriaa.data_layer.model.cart_model

import java.io.Serializable

class CartItem(
    var quantity: String = "",
    var id: String = "",
    var rent_date: String? = null,
    var option_id: String? = null

) : Serializable
