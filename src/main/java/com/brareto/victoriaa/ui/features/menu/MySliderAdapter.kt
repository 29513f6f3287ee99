/*
 * Feeds image URLs into an auto-scrolling slider, loading each into a rounded 400-by-400 image
 * with Glide and reporting taps by position to the onClick callback given at construction.
 * swapData must be called to supply the list; until then the slider shows nothing.
 */
package com.brareto.victoriaa.ui.features.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.victoriaa.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.smarteist.autoimageslider.SliderViewAdapter
import kotlinx.android.synthetic.main.image_slider_layout_item.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MySliderAdapter( val from_main : Boolean, val onClick : (position: Int) -> Unit) :
    SliderViewAdapter<MySliderAdapter.MySliderVH>() {

    /**
     * Starts empty so getCount returns zero before swapData is called.
     */
    private  var data: List<String> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup?): MySliderAdapter.MySliderVH {
        val inflate: View =
            LayoutInflater.from(parent?.context).inflate(R.layout.image_slider_layout_item, parent, false)
        return MySliderVH(inflate)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MySliderVH, position: Int) {
        holder.bind(data[position])
        // Set after bind so this listener replaces the empty one that bind installs; the position
        // passed is the one at bind time.
        holder.itemView.onClick {
            onClick.invoke(position)
        }
    }

    class MySliderVH(val itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        fun bind(item: String) {
            Glide.with(itemView.context).load(item)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(7))).override(400, 400)
                .into(itemView.iv_auto_image_slider)

            itemView.setOnClickListener {
            }
        }
    }

    fun swapData(data: List<String>) {
        // Keeps the caller's list rather than a copy.
        this.data = data
        notifyDataSetChanged()
    }
}
