/*
 * Shows a message with two buttons and reports which one was tapped through the callback string.
 * The lifecycle does the work in order: onCreateView inflates the layout and makes the window
 * transparent and title-free, onStart widens it to 90% of the visible frame, and onActivityCreated
 * fills in the message and wires both buttons. Each button passes one of the DialogType constants
 * to the callback and then dismisses.
 */
package com.brareto.victoriaa.ui.dialog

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

/**
 * Both arguments are held only in constructor properties; by default the message is empty and the
 * callback does nothing.
 */
class CartDialogFragment(val msg: String = "", val dialogCallBack: (String) -> Unit = {}) : DialogFragment() {

    // Restored after a rotation or process death, it has lost its caller's callback: close it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.cart_layout_dialog, container, false)
        if (dialog != null && dialog?.window != null) {
            // This width is replaced in onStart; only the transparent background and no-title
            // feature matter here.
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A window feature has to be requested before the dialog's content is set, so this
            // belongs here rather than in onStart.
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val size = Rect()
            dialog!!.window!!.decorView.getWindowVisibleDisplayFrame(size)
            // Example: a visible frame 1080 px wide gives 972 px.
            val width: Int = (size.width() * 0.9f).toInt()
            dialog!!.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView, so the view exists here.
        view!!.findViewById<TextView>(R.id.tv_msg).text = msg

        view!!.findViewById<MaterialButton>(R.id.other_btn).onClick {
            // The callback runs before dismiss, so the caller learns the choice while the dialog
            // is still attached.
            dialogCallBack(DialogType.CANCEL)
            dismiss()
        }

        view!!.findViewById<MaterialButton>(R.id.add_cart_btn).onClick {
            dialogCallBack(DialogType.ADD_CART)
            dismiss()
        }
    }


    // Callers compare the string they receive against these values.
    companion object DialogType {
        val CANCEL = "cancel"
        val ADD_CART = "added_cart_btn"
    }
}
