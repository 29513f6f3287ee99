/*
 * Value holder of four strings, any of which may be null.
 */
package com.brareto.victoriaa.data_layer.model.bank_terms_model

data class Data(
        val conditions: String?,
        val terms: String?,
        val about_app: String?,
        val privacy: String?
)
