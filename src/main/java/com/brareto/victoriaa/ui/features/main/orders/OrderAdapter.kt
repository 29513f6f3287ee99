/*
 * Binds a list of order Data items to item_order rows, each showing an id, a total, a status and a
 * date. Tapping a row opens OrderDetailsActivity for that order. The fragment replaces the whole
 * list through swapData, while removeWithIndex takes out a single row in place.
 */
package com.brareto.victoriaa.ui.features.main.orders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.my_order_model.Data
import kotlinx.android.synthetic.main.item_order.view.*
import java.io.Serializable

class OrderAdapter: RecyclerView.Adapter<OrderAdapter.OrderVH>(){
    private var data: MutableList<Data> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderVH {
        return OrderVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size
    override fun onBindViewHolder(holder: OrderVH, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Data>) {
        // The cast keeps the caller's list object itself rather than a copy, so later removals act
        // on that same list.
        this.data = data as MutableList<Data>
        notifyDataSetChanged()
    }
    fun removeWithIndex(index:Int){

    data.removeAt(index)
        notifyItemRemoved(index)
        // Refreshes the rows from index to the end, since their positions shifted down by one. For
        // example, removing index 2 of 5 rows leaves 4 rows and rebinds from 2 onward.
        notifyItemRangeChanged(index, itemCount);
    }

    class OrderVH(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: Data) {
            with(itemView){
                tv_id.text = "${context.getString(R.string.order)} ${item.id}"
                // The total shown is order_price plus delivery_price, followed by the currency.
                tv_price.text = "${item.order_price + item.delivery_price} ${item.currency}"
                tv_status.text = item.order_level_txt
                tv_date.text = item.date
                setOnClickListener {
                    context.startActivity(Intent(context, OrderDetailsActivity::class.java).apply {
                        // The order id travels to the details screen as a Serializable extra under
                        // the key order_id.
                        putExtra("order_id", item.id as Serializable?)
                    })
                }
            }
        }
    }
}
