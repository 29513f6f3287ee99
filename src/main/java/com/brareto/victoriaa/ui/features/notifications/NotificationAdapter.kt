/*
 * Shows notifications as a list of text and date rows, each opening OrderDetailsActivity with the
 * notification's order id under the "order_id" extra when tapped. swapData replaces the whole
 * list, and removeItem or removeWithIndex delete one row from the same backing list.
 */
package com.brareto.victoriaa.ui.features.notifications

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.notification_model.Data
import com.brareto.victoriaa.ui.features.main.orders.OrderDetailsActivity
import kotlinx.android.synthetic.main.item_notif.view.*

class NotificationAdapter() : RecyclerView.Adapter<NotificationAdapter.NotificationVH>() {

    private var data: MutableList<Data> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationVH {
        return NotificationVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_notif, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NotificationVH, position: Int) {
        holder.bind(data[position])

    }

    class NotificationVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: Data) {
            itemView.tv_notif_content.text = item.text
            itemView.tv_notif_date.text = item.date
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, OrderDetailsActivity::class.java).apply {
                    // Passes null when the notification carries no data object.
                    this.putExtra("order_id",item.data?.order_id)
                })

            }

        }
    }

    fun swapData(data: List<Data>) {
        // Keeps the caller's list itself, so later removals change that list too.
        this.data = data as  MutableList<Data>
        notifyDataSetChanged()
    }

    fun removeItem(pos: Int) {
        data.removeAt(pos)
        // Rebinds the rows from pos onward so their positions match the shortened list; removing
        // index 1 of three rows leaves two, with the old third row now at index 1.
        notifyItemRemoved(pos)
        notifyItemRangeChanged(pos, itemCount)
    }

    fun removeWithIndex(index: Int) {
        data.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, itemCount)
    }
}
