/*
 * Shows a message with two choices and reports the chosen one back through a callback. The window
 * is made transparent and untitled while the view is created. In onStart its width is set from the
 * visible screen area. Back sends CANCEL and next sends CHAT, and either click then closes the
 * dialog.
 */
package com.brareto.victoriaa.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.brareto.victoriaa.R
import com.google.android.material.button.MaterialButton

import org.jetbrains.anko.sdk27.coroutines.onClick

class TimesDialogFragment(
    val msg: String = "",
    val dialogCallBack: (String) -> Unit = {}
) : DialogFragment() {

    // Restored after a rotation or process death, it has lost its caller's callback: close it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    companion object DialogType {
        val CANCEL = "cancel"
        val CHAT = "chat"
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.time_dialog, container, false)
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val rectangle = Rect()
            val window: Window = dialog!!.window!!
            window.decorView.getWindowVisibleDisplayFrame(rectangle)
            // The visible display frame excludes the system bars, so a frame 1080 px wide gives a
            // dialog 972 px wide, truncated toward zero.
            val width = (rectangle.width() * 0.9f).toInt()

            dialog!!.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The message is shown exactly as given; the default empty string leaves the text view
        // blank.
        val tv_times = view!!.findViewById<TextView>(R.id.tv_times)
        tv_times.text = msg

        val back_btn = view!!.findViewById<MaterialButton>(R.id.back_btn)
        back_btn.onClick {
            // The callback runs before dismiss, so the caller reacts while the dialog is still
            // attached; with the default callback a click only closes it.
            dialogCallBack(CANCEL)
            dismiss()
        }

        val next_btn = view!!.findViewById<MaterialButton>(R.id.next_btn)
        next_btn.onClick {
            dialogCallBack(CHAT)
            dismiss()
        }
    }
}
