/*
 * Holds one product's details; similar products reuse the list model's Product type.
 */
package com.brareto.victoriaa.data_layer.model.product_model

import com.brareto.victoriaa.data_layer.model.products_model.Product
import java.io.Serializable

/**
 * Price is a Float here but a String in Product; only num_rating has a default.
 */
data class Data(
    val category_id: Int?,
    val currency: String?,
    val description: String?,
    val buy: String?,
    val rent: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val options: MutableList<Option>,
    val similar_products: MutableList<Product>,
    val price: Float?,
    val rate: String?,
    val rating_product: String?,
    val num_rating: String?= null,
): Serializable
