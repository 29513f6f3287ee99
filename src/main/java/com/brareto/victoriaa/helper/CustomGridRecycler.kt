/*
 * Gives a RecyclerView the grid-position data that a grid layout animation needs, which the plain
 * ViewGroup path does not supply. When a GridLayoutManager and an adapter are set, each child's
 * row and column come from its index, the span count and the child count, and the last child lands
 * in the bottom-right cell. Otherwise the default handling runs.
 */
package com.brareto.victoriaa.helper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGridRecycler : RecyclerView {
    constructor(context: Context?) : super(context!!) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(
        context!!, attrs
    ) {
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(
        context!!, attrs, defStyle
    ) {
    }

    override fun attachLayoutAnimationParameters(
        child: View?,
        params: ViewGroup.LayoutParams,
        index: Int,
        count: Int
    ) {
        val lm = layoutManager
        if (adapter != null && lm is GridLayoutManager) {
            // The cast is null when the parameters aren't grid ones, and each assignment below
            // then does nothing.
            val animParams = params.layoutAnimationParameters as? GridLayoutAnimationController.AnimationParameters

            animParams?.count = count
            animParams?.index = index
            val columns: Int = lm.spanCount
                animParams?.columnsCount = columns
                // A partial last row counts as a row: 7 items in 3 columns gives 3 rows.
                animParams?.rowsCount = (count + columns - 1) / columns
            // Column and row are computed counting from the last item
            val invertedIndex: Int = count - 1 - index
            // For 7 items in 3 columns, the last item (inverted 0) gets column 2 and item 1
            // (inverted 5) gets column 0.
            animParams?.column = columns - 1 - invertedIndex % columns
            if (animParams != null) {
                // With the same numbers, row is 3 - 1 - 6 / 3 = 0.
                animParams.row = animParams.rowsCount - 1 - invertedIndex / columns
            }

        } else { // Not a grid LayoutManager
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
