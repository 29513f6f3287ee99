/*
 * Shows cart products in a RecyclerView and passes delete, plus and minus taps on to a
 * CartListener. The adapter holds the list, which swapData replaces whole and removeWithIndex
 * shortens by one row. Each CartVH fills one row from a Product. The row's quantity text view
 * holds the running count, and the click handlers read it, change it and report it.
 */
package com.brareto.victoriaa.ui.features.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.cart_model.Product
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_cart.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CartAdapter(
    val cartListener: CartListener
) : RecyclerView.Adapter<CartAdapter.CartVH>() {


    /**
     * swapData stores the caller's list object itself rather than a copy, so removeWithIndex
     * shrinks that same list.
     */
    private var data: MutableList<Product> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartVH {
        return CartVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_cart,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CartVH, position: Int) {
        // The position is handed to bind so that onDelete can report which row was tapped.
        holder.bind(data[position], cartListener, position)
    }

    fun swapData(data: List<Product>) {
        this.data = data as MutableList<Product>
        notifyDataSetChanged()
    }
    /**
     * The index must lie in 0 until itemCount. Rows from index onward are rebound so that their
     * delete handlers capture their new positions.
     */
    fun removeWithIndex(index: Int) {
        data.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, itemCount)
    }

    class CartVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Product, cartListener: CartListener, position: Int) = with(itemView) {

            Picasso.get()
                    .load(item.image)
                    .into(iv_cart)

            tv_name.text = item.name
            tv_quant.text = item.quantity.toString()
            tv_price.text = "${item.price} ${item.currency}"
            tv_type.text = item.type
            // Only the type "buy" shows a blank date; any other value shows rent_date. Either
            // branch replaces the raw type text set just above with a localized label.
            if (item.type.equals("buy")) {
                tv_date.text = ""
                tv_type.text = context.getString(R.string.buy)
            } else {
                tv_date.text = item.rent_date
                tv_type.text = context.getString(R.string.rent)
            }


            // The count sent is the quantity shown in the row, which may differ from item.quantity
            // after plus or minus taps.
            iv_del.onClick {
                cartListener.onDelete(tv_quant.text.toString().toInt(), position, item)
            }

            iv_plus.onClick {

                // The count is read from the text view, so repeated taps build on each other, for
                // example 2 to 3 to 4. This code never updates item.quantity.
                var item_count = tv_quant.text.toString().toInt()
                tv_quant.text = (++item_count).toString()
                cartListener.onPlus(tv_quant.text.toString().toInt(), item.price!!, item)
            }

            iv_min.onClick {
                val item_count = tv_quant.text.toString().toInt()
                // The count never goes below 1. Tapping minus at 1 changes nothing and sends no
                // callback.
                if (item_count > 1) {
                    tv_quant.text = (item_count - 1).toString()
                    cartListener.onMinus(tv_quant.text.toString().toInt(), item.price!!, item)
                }


            }

            setOnClickListener {

            }

        }

    }
}
