/*
 * Callbacks for moving an item between positions and dismissing one at a position.
 */
package com.brareto.victoriaa.helper

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition:Int,toPosition:Int):Boolean
    fun onItemDismiss(position: Int)
}
