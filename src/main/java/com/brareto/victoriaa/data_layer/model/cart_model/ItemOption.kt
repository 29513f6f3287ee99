/*
 * Serializable option whose id, image and name may each be null.
 */
package com.brareto.victoriaa.data_layer.model.cart_model

import java.io.Serializable

data class ItemOption(
    val id: Int?,
    val image: String?,
    val name: String?
) : Serializable
