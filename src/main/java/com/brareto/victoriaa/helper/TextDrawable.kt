package com.brareto.victoriaa.helper

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Draws text in the look of the given TextView, for example a dial-code prefix set as its
 * compound drawable; the bounds fit the text.
 */
class TextDrawable(textView: TextView, private val text: String) : Drawable() {
    /**
     * A copy of the TextView's paint, so size and typeface match, and alpha or filters set here
     * leave the TextView alone.
     */
    private val paint = Paint(textView.paint).apply { color = textView.currentTextColor }

    init {
        // +1 px because toInt drops the fraction of the measured width. Ascent is negative, so
        // descent - ascent is the full line height.
        setBounds(0, 0, paint.measureText(text).toInt() + 1, (paint.descent() - paint.ascent()).toInt())
    }

    /**
     * The baseline sits at top - ascent, so the text's top meets the bounds' top.
     */
    override fun draw(canvas: Canvas) = canvas.drawText(text, bounds.left.toFloat(), bounds.top - paint.ascent(), paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
