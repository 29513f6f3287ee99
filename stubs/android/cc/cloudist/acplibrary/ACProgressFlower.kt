// Stand-in for ACProgressFlower: a dialog showing an indeterminate ProgressBar.
package cc.cloudist.acplibrary

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

class ACProgressFlower(context: Context, themeColor: Int) : Dialog(context) {
    init {
        setContentView(ProgressBar(context).apply { indeterminateTintList = ColorStateList.valueOf(themeColor) })
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    class Builder(private val context: Context?) {
        private var themeColor = Color.WHITE
        /**
         * direction and fadeColor ignore their arguments here, while the real builder uses them
         * for spin direction and petal fade color.
         */
        fun direction(direction: Int) = this
        fun themeColor(color: Int) = apply { themeColor = color }
        fun fadeColor(color: Int) = this
        fun build() = ACProgressFlower(context!!, themeColor)
    }
}
