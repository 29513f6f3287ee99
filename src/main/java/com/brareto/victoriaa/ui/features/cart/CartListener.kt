/*
 * Callbacks raised by a cart row. The count is the quantity shown in that row after the tap.
 */
package com.brareto.victoriaa.ui.features.cart

import com.brareto.victoriaa.data_layer.model.cart_model.Product

interface CartListener {
    fun onDelete(count : Int,position: Int, product: Product)

    /**
     * price is the item's unit price.
     */
    fun onPlus(count : Int, price: Float, product: Product)

    fun onMinus(count : Int, price: Float, product: Product)
}
