/*
 * One country record; only cities is non-null, other fields may be null.
 */
package com.brareto.victoriaa.data_layer.model.country_model

data class Country(
    val cities: List<City>,
    val currency: String?,
    val id: Int?,
    val iso: String?,
    val key: String?,
    val name: String?
)
