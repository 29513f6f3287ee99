/*
 * Same fields as Country, but its cities list is nullable and holds CityX.
 */
package com.brareto.victoriaa.data_layer.model.country_model

data class CurrentCountry(
    val cities: List<CityX>?,
    val currency: String?,
    val id: Int?,
    val iso: String?,
    val key: String?,
    val name: String?
)
