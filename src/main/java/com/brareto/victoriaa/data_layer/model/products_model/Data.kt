/*
 * One page of Product items plus paging values; only total_pages is numeric, the rest are strings.
 */
package com.brareto.victoriaa.data_layer.model.products_model

import java.io.Serializable

data class Data(
    val current_page: String?,
    val next_page: String?,
    val per_page: String?,
    val products: MutableList<Product>?,
    val total_pages: Int?
): Serializable
