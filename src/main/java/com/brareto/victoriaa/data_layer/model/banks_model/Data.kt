/*
 * Serializable bank account entry; every field, including the id, may be null.
 */
package com.brareto.victoriaa.data_layer.model.banks_model

import java.io.Serializable

data class Data(
    val account_name: String?,
    val account_number: String?,
    val bank_name: String?,
    val iban: String?,
    val id: Int?
):Serializable
