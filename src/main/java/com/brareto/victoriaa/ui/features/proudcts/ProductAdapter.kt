/*
 * Shows products in a RecyclerView, one row per product, with the image loaded by Picasso, price
 * followed by currency, and the name. Callers hand in a new list and an optional search key
 * through swapData, which redraws every row. onBindViewHolder passes that key to ProductVH.bind,
 * which highlights it in the name when the name contains it. Tapping a row opens
 * ProductDetailsActivity with the product's id as "product_id".
 */
package com.brareto.victoriaa.ui.features.proudcts

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.products_model.Product
import com.ixritia.presetntation.helper.searchHighLight
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_product.view.*

class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductVH>() {

    private var data: MutableList<Product> = mutableListOf()
    // A null key is passed to bind as "", so no row is highlighted.
    private var key: String? = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ProductVH, position: Int) {
        val product = data[position]
        holder.bind(product, key ?: "")
    }


    class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Product, key: String) {
            Picasso.get().load(item.image).into(itemView.iv_item)
            itemView.tv_item_price.text = "${item.price} ${item.currency}"
            // Highlight the search key inside the product name when it matches
            if (key.isNotBlank() && item.name!!.contains(key)) {
                itemView.tv_item_name.text = searchHighLight(item.name, key, itemView.context)
            } else {
                itemView.tv_item_name.text = item.name
            }

            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, ProductDetailsActivity::class.java).apply {
                    putExtra("product_id", item.id)
                })
            }
        }

    }

    fun swapData(data: MutableList<Product>, key: String? = null) {
        this.data = data
        this.key = key
        // Every row is rebound, because a new key can change the highlight even on rows whose
        // product did not change.
        notifyDataSetChanged()
    }
}
