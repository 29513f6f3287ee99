/*
 * Shows cart products as read-only rows with image, name, price, quantity and a buy or rent label.
 * No listener is attached, and taps on a row do nothing. swapData sets the list and
 * removeWithIndex drops one row, the same way the cart adapter does.
 */
package com.brareto.victoriaa.ui.features.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.cart_model.Product
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_review.view.*

class ReviewAdapter() : RecyclerView.Adapter<ReviewAdapter.ReviewVH>() {


    // swapData stores the caller's list object itself, so removeWithIndex changes that list too.
    private var data: MutableList<Product> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewVH {
        return ReviewVH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_review, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ReviewVH, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Product>) {
        this.data = data as MutableList<Product>
        notifyDataSetChanged()
    }

    fun removeWithIndex(index: Int) {

        data.removeAt(index)
        notifyItemRemoved(index)
        // Rows from index onward are rebound after the removal so that their positions stay in
        // step with the list.
        notifyItemRangeChanged(index, itemCount)

    }


    class ReviewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Product) = with(itemView) {
            tv_name.text = item.name
            tv_price.text = "${item.price} ${item.currency}"
            // The quantity comes from the Product at bind time, and nothing on this row can change
            // it.
            tv_quant.text = item.quantity.toString()
            tv_type.text = item.type

            Picasso.get()
                    .load(item.image)
                    .into(iv_cart)
            // Only "buy" clears the date; every other type shows rent_date. The label set here
            // replaces the raw type text set above.
            if (item.type.equals("buy")) {
                tv_date.text = ""
                tv_type.text = context.getString(R.string.buy)
            } else {
                tv_date.text = item.rent_date
                tv_type.text = context.getString(R.string.rent)
            }



            setOnClickListener {
            }

        }

    }
}
