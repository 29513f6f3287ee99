/*
 * Same fields as City; CurrentCountry lists these instead of City.
 */
package com.brareto.victoriaa.data_layer.model.country_model

data class CityX(
    val districts: List<Any>?,
    val id: Int?,
    val name: String?
)
