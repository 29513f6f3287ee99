/*
 * Shows invitation card images in a grid of rows, each with a checkbox, and lets at most one card
 * be checked at a time. Checking a row records its position in selectedPos, reports the card's id
 * through the constructor callback and rebinds every row, so only that row binds as checked.
 * swapData replaces the whole list, and removeWithIndex removes one row in place.
 */
package com.brareto.victoriaa.ui.features.cart.invitaion_cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.invitation_card_model.Data
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.invitation_item.view.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class InvitationCardAdapter(val onItemClick:(id:Int)->Unit) : RecyclerView.Adapter<InvitationCardAdapter.InvitationCardVH>(){

    private var data: MutableList<Data> = mutableListOf()
    /**
     * Starts at NO_POSITION, so no row binds as checked. It holds a position rather than an id, so
     * after swapData or a removal the checked mark stays on whatever card now sits at that index.
     */
    private var selectedPos: Int = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InvitationCardVH {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.invitation_item, parent, false)

        return InvitationCardVH(
            itemView
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: InvitationCardVH, position: Int) {
        val item = data[position]
        // Only the row at selectedPos binds as checked, so one card stays checked after each
        // rebind. The row's old listener is dropped first, so setting the state reports nothing.
        holder.itemView.checkBox_inv.setOnCheckedChangeListener(null)
        holder.itemView.checkBox_inv .isChecked = selectedPos == position
        holder.bind(data[position],onItemClick,position)
        // Reports the checked card's id, or 0 when the card is unchecked
        holder.itemView.checkBox_inv.onCheckedChange { buttonView, isChecked ->
            if (isChecked){
                // Each card's id must be non-null here, or the `!!` throws.
                onItemClick(item.id!!)
                selectedPos = position
                // Rebinds the previously checked row as unchecked. Its listener was detached
                // before the state was set, so no extra 0 is reported.
                notifyDataSetChanged()
            }else{
                onItemClick(0)
            }
        }
    }

    class InvitationCardVH(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(item: Data, onItemClick: (id: Int) -> Unit, position: Int) {
            Picasso.get().load(item.image).into(itemView.iv_card)
            itemView.setOnClickListener {

            }
        }
    }

    fun swapData(data:List<Data>){
        // Keeps the caller's list itself rather than a copy, so removeWithIndex removes from that
        // same list.
        this.data = data as MutableList<Data>
        notifyDataSetChanged()
    }

    fun removeWithIndex(index: Int){
        this.data.removeAt(index)
        notifyItemRemoved(index)
        // Rebinds the rows from the removed index on, so their listeners capture their new
        // positions. For example, removing index 1 of 4 moves old rows 2 and 3 to 1 and 2.
        notifyItemRangeChanged(index,itemCount)
    }

}
