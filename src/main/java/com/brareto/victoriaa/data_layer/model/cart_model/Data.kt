/*
 * Serializable cart summary holding a float total, text prices and payment fields, and the Product
 * list.
 */
package com.brareto.victoriaa.data_layer.model.cart_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(
        val cart_total_price: Float ,
        @SerializedName("delivery_price") val shipping: String? = "0",
        val currency: String,
        val pay_bank_transfer: String,
        val pay_cash: String,
        val total_after_delivery: String? = null,
        val branch_id: String? = "0",
        val products: List<Product>
) : Serializable
