/*
 * Callbacks telling a view holder it was selected and later cleared.
 */
package com.brareto.victoriaa.helper

interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
