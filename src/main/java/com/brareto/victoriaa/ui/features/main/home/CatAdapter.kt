/*
 * Shows a list of categories, each row with an image that Picasso loads from the category's image
 * field and the category name. Tapping a row opens ProductsActivity and passes the category id.
 * swapData replaces the whole list and redraws every row. The view holder also has two private
 * helpers that build slide and scale animations with ObjectAnimator.
 */
package com.brareto.victoriaa.ui.features.main.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Point
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.cats_model.Category
import com.brareto.victoriaa.ui.features.proudcts.ProductsActivity
import com.squareup.picasso.Picasso

class CatAdapter : RecyclerView.Adapter<CatAdapter.CatVH>() {

    /**
     * Starts empty, so the list shows no rows until swapData is first called.
     */
    private var data = listOf<Category>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cat, parent, false)
        return CatVH(
            view
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CatVH, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and notifyDataSetChanged forces a
     * full rebind of every row.
     */
    fun swapData(data: List<Category>) {
        this.data = data
        notifyDataSetChanged()
    }

    class CatVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs each time a recycled view is reused, so the click listener is replaced to match the
         * current item; a leftover listener would open the previous category.
         */
        fun bind(item: Category) {
            Picasso.get().load(item.image)
                .into(itemView.findViewById<ImageView>(R.id.iv_cat))
            itemView.findViewById<TextView>(R.id.tv_cat).text = item.name

            itemView.setOnClickListener {
                // The id is sent under the extra key "cat_id", so the receiving screen has to read
                // that same key.
                itemView.context.startActivity(
                    Intent(itemView.context, ProductsActivity::class.java)
                        .putExtra("cat_id", item.id)
                )
            }
        }

        /**
         * Only transAnim is started; it slides the view from 600 px left of its laid-out position
         * back to 0 over 700 ms.
         */
        private fun setRightToLeft(view: View) {
            val size = Point()
            val deviceWidth = size.x.toFloat()
            val endX = deviceWidth / 2
            Log.e("width", view.width.toFloat().toString())
            val transAnim =
                ObjectAnimator.ofFloat(view, "translationX", -600f, 0f)
                    .setDuration(700)
            val transAnim2 =
                ObjectAnimator.ofFloat(view, "translationX", endX, 100f)
                    .setDuration(700)
            transAnim.start()
        }

        /**
         * The slide and the vertical scale from 20% to full height run together, using the default
         * animator duration.
         */
        private fun setScaleAnimation(view: View) {
            val animatorSet = AnimatorSet()
            // Moves the view up from one measured height below; before layout measuredHeight
            // is 0 and there is no travel.
            val translationYAnimator =
                ObjectAnimator.ofFloat(view, "translationY", (view.measuredHeight * 1.0f), 0f)
            val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", .2f, 1.0f)
            animatorSet.playTogether(translationYAnimator, scaleYAnimator)
            animatorSet.start()
        }

    }
}
