/*
 * One option of a product's details, with nullable id, name and image.
 */
package com.brareto.victoriaa.data_layer.model.product_model

import java.io.Serializable

data class Option(
    val id: Int?,
    val image: String?,
    val name: String?
): Serializable
