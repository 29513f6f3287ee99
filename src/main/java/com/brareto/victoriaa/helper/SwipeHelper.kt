/*
 * Keeps the swipe-to-reveal buttons of a RecyclerView as per-position state. onChildDraw builds
 * and caches a row's buttons in buffer the first time that row is dragged left, and draws them.
 * onSwiped then marks the row as open and takes its buttons, and the touch listener set up in init
 * reads them when a finger lifts. recover and clearView reset the open state, so swipedPos is -1
 * whenever buttons is empty.
 */
package com.brareto.victoriaa.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row left reveals the buttons that instantiateUnderlayButton gives for it, and the row
 * stays open. A tap on a revealed button calls its handler with the row's adapter position; any
 * other touch closes the row. Attaches itself to the list.
 */
abstract class SwipeHelper(context: Context, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * 80 dp converted to pixels, e.g. 240 px at density 3.
     */
    private val buttonWidth = 80 * context.resources.displayMetrics.density
    private val buffer = mutableMapOf<Int, MutableList<UnderlayButton>>()
    private var buttons = listOf<UnderlayButton>()
    private var swipedPos = -1

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only a finger lift while a row is open is examined; every other event goes on to
                // the list untouched.
                if (swipedPos < 0 || e.action != MotionEvent.ACTION_UP) return false
                val hit = buttons.firstOrNull { it.contains(e.x, e.y) }
                // The position is taken before recover() resets swipedPos to -1, so the handler
                // still receives the row that was open.
                val pos = swipedPos
                recover()
                hit?.onClick?.invoke(pos)
                // Returning true consumes the lift when a button was hit; a lift elsewhere closes
                // the row and still reaches the list.
                return hit != null
            }
        })
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder?,
        underlayButtons: MutableList<UnderlayButton>?
    )

    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // Opening a different row first redraws the one that was open.
        if (swipedPos != pos) recover()
        swipedPos = pos
        // buffer already holds this row's buttons, because onChildDraw created them while the row
        // was being dragged.
        buttons = buffer[pos] ?: listOf()
    }

    /** A row that closes (or is rebound) drops its buttons. */
    override fun clearView(rv: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(rv, viewHolder)
        buffer.remove(viewHolder.adapterPosition)
        if (viewHolder.adapterPosition == swipedPos) {
            swipedPos = -1
            buttons = listOf()
        }
    }

    private fun recover() {
        // notifyItemChanged rebinds the row, which draws it back at rest.
        if (swipedPos >= 0) recyclerView.adapter?.notifyItemChanged(swipedPos)
        swipedPos = -1
        buttons = listOf()
    }

    override fun onChildDraw(
        c: Canvas, rv: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val pos = viewHolder.adapterPosition
        var x = dX
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // Buttons are made once per position and reused on every frame until clearView removes
            // them.
            val list = buffer.getOrPut(pos) { mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) } }
            val item = viewHolder.itemView
            // The row moves at most the buttons' width, which the buttons fill from the right.
            x = dX * list.size * buttonWidth / item.width
            var right = item.right.toFloat()
            // Example: row width 1080, two buttons and buttonWidth 240 give x = -480 for a full
            // swipe of dX = -1080, so each button is 240 px wide, drawn right to left in list
            // order.
            val width = -x / list.size
            list.forEach {
                it.draw(c, RectF(right - width, item.top.toFloat(), right, item.bottom.toFloat()))
                right -= width
            }
        }
        // Right drags, idle frames and other states reach the default drawing with dX unchanged.
        super.onChildDraw(c, rv, viewHolder, x, dY, actionState, isCurrentlyActive)
    }

    class UnderlayButton(
        private val context: Context,
        private val text: String,
        private val resId: Int,
        private val color: Int,
        val onClick: (Int) -> Unit
    ) {
        private var region: RectF? = null

        /**
         * The region is set only by draw, so a button that was never drawn never reports a hit.
         */
        fun contains(x: Float, y: Float) = region?.contains(x, y) == true

        /** Colour fill, the icon above the centre and the text below it. */
        fun draw(c: Canvas, rect: RectF) {
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.color = color
            c.drawRect(rect, p)
            // E.g. a 150 px high rect gives a 50 px icon ending at the centre, and 25 px text with
            // its baseline 37.5 px below the centre.
            val size = (rect.height() / 3).toInt()
            val left = (rect.centerX() - size / 2).toInt()
            val top = (rect.centerY() - size).toInt()
            ContextCompat.getDrawable(context, resId)?.apply { setBounds(left, top, left + size, top + size) }?.draw(c)
            p.color = Color.WHITE
            p.textSize = size / 2f
            p.textAlign = Paint.Align.CENTER
            c.drawText(text, rect.centerX(), rect.centerY() + size / 2f + p.textSize / 2, p)
            region = rect
        }
    }
}
