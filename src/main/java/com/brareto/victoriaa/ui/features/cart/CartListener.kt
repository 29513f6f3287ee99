package com.brareto.victoriaa.ui.features.cart

import com.brareto.victoriaa.data_layer.model.cart_model.Product

interface CartListener {
    /**
     * count is the quantity currently shown in the row.
     */
    fun onDelete(count : Int,position: Int, product: Product)

    /**
     * current_count receives the item's unit price, not a count.
     */
    fun onPlus(count : Int, current_count: Float, product: Product)

    fun onMinus(count : Int, current_count: Float, product: Product)
}
