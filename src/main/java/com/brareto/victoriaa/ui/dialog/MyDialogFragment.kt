/*
 * Shows a confirmation dialog from one layout that holds two alternative panels, choosing which
 * panel is visible from the type given at construction. While the view is created, the window is
 * made transparent and untitled; when the dialog starts, it is given a fixed width. Once the host
 * activity exists, the click handlers are attached. Cancel only closes the dialog, while the
 * logout button reports LOGOUT_BTN through the callback and then closes it.
 */
package com.brareto.victoriaa.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.brareto.victoriaa.R
import com.google.android.material.button.MaterialButton

import org.jetbrains.anko.sdk27.coroutines.onClick

class MyDialogFragment(
    val type: String = "",
    val dialogCallBack: (String) -> Unit = {}
) : DialogFragment() {

    // Restored after a rotation or process death, it has lost its caller's callback: close it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // These strings are the values callers pass as type and receive in the callback; only
    // LOGOUT_TYPE changes the panel here, so every other value shows the normal one.
    companion object DialogType {
        val NORMAL = "normal"
        val LOGOUT_TYPE = "logout"
        val LOGOUT_BTN = "logout_btn"
        val DELETE = "del"
    }


    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.normal_layout, container, false)
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the dialog receives its content, which
            // DialogFragment attaches only after this method returns.
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // setLayout takes raw pixels, so 600 is not scaled for screen density, and it replaces
            // the MATCH_PARENT width set in onCreateView.
            dialog!!.window!!.setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // An exact string match decides the panel: "logout" hides normal_lay and shows logout_lay,
        // while "", "normal" or "del" do the reverse.
        if (type == LOGOUT_TYPE) {
            val normal_layout = view!!.findViewById<LinearLayout>(R.id.normal_lay)
            normal_layout.visibility = View.GONE
            val logout_layout = view!!.findViewById<LinearLayout>(R.id.logout_lay)
            logout_layout.visibility = View.VISIBLE
            val logout_btn = view!!.findViewById<MaterialButton>(R.id.logout_btn)
            logout_btn.text = "سيتم حذف البيانات المسجلة الخاصة بك تأكيد الخروج ؟"
        } else {
            val normal_layout = view!!.findViewById<LinearLayout>(R.id.normal_lay)
            normal_layout.visibility = View.VISIBLE
            val logout_layout = view!!.findViewById<LinearLayout>(R.id.logout_lay)
            logout_layout.visibility = View.GONE
        }

        val cancelBtn = view!!.findViewById<MaterialButton>(R.id.cancel_btn)
        cancelBtn.onClick {
            dismiss()
        }
        // This button is wired in both branches, and it always passes LOGOUT_BTN to the callback,
        // whatever the type was, before closing.
        val logoutBtn = view!!.findViewById<MaterialButton>(R.id.logout_btn)
        logoutBtn.onClick {
            dialogCallBack(LOGOUT_BTN)
            dismiss()
        }
    }
}
