/*
 * Holds one category's id, name, description and image, plus buy and rent as nullable strings.
 */
package com.brareto.victoriaa.data_layer.model.cats_model

import java.io.Serializable

data class Category(
    val buy: String?,
    val description: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val rent: String?
):Serializable
