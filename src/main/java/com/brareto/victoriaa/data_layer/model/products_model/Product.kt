/*
 * Summary of one product, used in paged lists and as similar-product entries; every field is
 * nullable and price is kept as a String.
 */
package com.brareto.victoriaa.data_layer.model.products_model

import java.io.Serializable

data class Product(
    val category_id: Int?,
    val currency: String?,
    val description: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val price: String?,
    val rate: String?
): Serializable
