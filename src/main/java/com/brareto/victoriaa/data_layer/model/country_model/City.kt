/*
 * Holds one city entry with a nullable id and name, and districts typed as Any.
 */
package com.brareto.victoriaa.data_layer.model.country_model

data class City(
    val districts: List<Any>?,
    val id: Int?,
    val name: String?
)
