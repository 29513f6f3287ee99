/*
 * Callback asking to begin a drag for the given view holder.
 */
package com.brareto.victoriaa.helper

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder:RecyclerView.ViewHolder)
}
