/*
 * Holds a non-null countries list and an optional current country.
 */
package com.brareto.victoriaa.data_layer.model.country_model

data class Data(
    val countries: List<Country>,
    val currentCountry: CurrentCountry?
)
