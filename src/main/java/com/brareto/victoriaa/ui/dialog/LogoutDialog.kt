/*
 * Confirmation dialog with an optional title and button labels that reports which button was
 * tapped. Any label that is null or blank keeps whatever text the layout already has. onCreateView
 * inflates the layout and sets up a transparent, title-free window. onStart sizes it to 80% of the
 * visible frame width. onActivityCreated applies the labels and wires both buttons, and each
 * button sends ACTION or CANCEL to the callback before dismissing. The action button turns red
 * when its label contains the delete string.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.brareto.victoriaa.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Every parameter has a default, so an empty LogoutDialog() shows the layout's own texts and
 * ignores clicks beyond dismissing.
 */
class LogoutDialog(val title: String? = null, val actionBtn: String? = null, val cancelBtn: String? = null, val dialogCallBack: (String) -> Unit = {}) :
    DialogFragment() {

    // Restored after a rotation or process death, it has lost its caller's callback: close it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // These are the only two values passed to dialogCallBack.
    companion object DialogAction {
        val ACTION = "action"
        val CANCEL = "cancel"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.logout_layout, container, false)
        if (dialog != null && dialog?.window != null) {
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
            // Example: a visible frame 1080 px wide gives 864 px.
            val width: Int = (size.width() * 0.8f).toInt()
            dialog!!.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // isNullOrBlank treats whitespace-only text like null, so "  " leaves the layout title in
        // place.
        if (!title.isNullOrBlank())
            view!!.findViewById<TextView>(R.id.tv_title).text = title

        if (!actionBtn.isNullOrBlank())
            view!!.findViewById<TextView>(R.id.action_btn).text = actionBtn

        if (!cancelBtn.isNullOrBlank())
            view!!.findViewById<TextView>(R.id.cancel_btn).text = cancelBtn


        // The click handlers are attached whether or not custom labels were given.
        view!!.findViewById<TextView>(R.id.action_btn).onClick {
            dialogCallBack(DialogAction.ACTION)
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.cancel_btn).onClick {
            dialogCallBack(DialogAction.CANCEL)
            dismiss()
        }
        // The match is a case-sensitive substring check anywhere in the label; a null actionBtn
        // yields null, which fails the == true test, so the color stays unchanged.
        if (actionBtn?.contains(getString(R.string.delete)) == true)
            view!!.findViewById<TextView>(R.id.action_btn)
                .setTextColor(ContextCompat.getColor(context!!, android.R.color.holo_red_dark))
    }
}
