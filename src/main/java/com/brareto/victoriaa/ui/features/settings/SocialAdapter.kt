/*
 * RecyclerView adapter for a list of social entries. Each row loads the entry's logo into
 * iv_social with Picasso and opens its link through Util.openUrl when tapped. swapData replaces
 * the whole list and redraws every row, while removeWithIndex deletes one entry and notifies that
 * removal.
 */
package com.brareto.victoriaa.ui.features.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.social_model.Data
import com.brareto.victoriaa.domain.core.Util
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_social.view.*

class SocialAdapter : RecyclerView.Adapter<SocialAdapter.SocialVH>() {

    private var data = mutableListOf<Data>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialVH {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_social, parent, false)
        return SocialVH(inflatedView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: SocialVH, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Data>) {
        // The list object passed in becomes the backing store itself, so later removeWithIndex
        // calls change that same list.
        this.data = data as MutableList<Data>
        notifyDataSetChanged()
    }

    fun removeWithIndex(index: Int) {
        data.removeAt(index)
        notifyItemRemoved(index)
        // Rows after the removed entry shift up one place, so they are told to rebind at their new
        // positions.
        notifyItemRangeChanged(index, itemCount)
    }

    class SocialVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Data) = with(itemView) {
            Picasso.get().load(item.logo).into(iv_social)
            setOnClickListener {
                Util.openUrl(context, item.link!!)
            }
        }
    }

}
