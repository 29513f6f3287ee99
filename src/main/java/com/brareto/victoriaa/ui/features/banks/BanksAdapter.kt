/*
 * Displays bank account records in a RecyclerView, one inflated item_banks row per record showing
 * bank name, account name, account number and IBAN. The adapter keeps its own mutable list:
 * swapData replaces it wholesale and redraws every row, while removeWithIndex drops one entry and
 * animates the gap.
 */
package com.brareto.victoriaa.ui.features.banks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.banks_model.Data

class BanksAdapter : RecyclerView.Adapter<BanksAdapter.BanksVH>() {

    /**
     * Owned by the adapter and replaced rather than shared, so only swapData and removeWithIndex
     * change what is shown.
     */
    private var data = mutableListOf<Data>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BanksVH {
        return BanksVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_banks, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BanksVH, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Data>) {
        // toMutableList makes a new list, so later edits to the caller's list do not reach the
        // adapter without another swapData.
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    fun removeWithIndex(index: Int) {
        // The index must lie in 0 until the current size, or removeAt throws before any
        // notification runs.
        data.removeAt(index)
        notifyItemRemoved(index)
        // Rebinds rows from the gap onward so their positions refresh. For example, removing index
        // 1 of 5 leaves 4 items and rebinds from position 1.
        notifyItemRangeChanged(index, itemCount)
    }

    class BanksVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Data) {
            itemView.findViewById<TextView>(R.id.tv_bank_name).text = item.bank_name
            itemView.findViewById<TextView>(R.id.tv_account_name).text = item.account_name
            itemView.findViewById<TextView>(R.id.tv_account_number).text = item.account_number
            itemView.findViewById<TextView>(R.id.tv_iban_number).text = item.iban
            itemView.setOnClickListener {

            }
        }
    }
}
