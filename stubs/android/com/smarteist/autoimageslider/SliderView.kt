// Stand-in for smarteist's auto image slider: a ViewPager over the adapter's pages that moves
// to the next page every 4 seconds while attached.
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class SliderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context).also { addView(it) }
    /**
     * Cycling always runs every 4 seconds while attached, with no setting to switch it off or
     * change the interval as the real SliderView offers.
     */
    private val cycle = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, 4000)
        }
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        pager.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(cycle, 4000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }
}

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> : PagerAdapter() {
    abstract fun onCreateViewHolder(parent: ViewGroup?): VH
    abstract fun onBindViewHolder(holder: VH, position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = onCreateViewHolder(container)
        onBindViewHolder(holder, position)
        container.addView(holder.view)
        return holder.view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    override fun isViewFromObject(view: View, item: Any) = view === item
    override fun getItemPosition(item: Any) = POSITION_NONE

    abstract class ViewHolder(internal val view: View)
}
