/*
 * Lets the user change their password by entering the current one, a new one and a confirmation.
 * Text changes from the three fields are combined into one validity stream that enables or dims
 * the save button. Tapping save sends the old and new values through homeRepository.editPass. The
 * shared progressDialog field holds the spinner from the call that creates it until the success or
 * error handler closes it.
 */
package com.brareto.victoriaa.ui.features.main.profile

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import cc.cloudist.acplibrary.ACProgressFlower
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import kotlinx.android.synthetic.main.dialog_pass.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import unnamed.homeRepository

class PasswordDialog : DialogFragment() {
    /**
     * Null until the first save tap; each tap builds a new spinner, so only the latest one can be
     * reached by the hide handlers.
     */
    private var progressDialog: ACProgressFlower? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window gets a transparent background and no title bar before the view is returned,
        // since requestFeature must run before the window content is set.
        val view = inflater.inflate(R.layout.dialog_pass, container, false)
        if (dialog != null)
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        return view
    }

    /**
     * Both steps use synthetic view references from dialog_pass, so they can only run once the
     * view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscribeBtn()
        setActions()

    }

    private fun setActions() {
        save_edits.onClick {
            sendRequest()
        }
        iv_close.onClick {
            dismiss()
        }
    }

    @SuppressLint("CheckResult")
    private fun sendRequest() {
        // The fields are read at tap time. The first lambda shows the spinner, the next two
        // receive the BaseResponse or a Throwable, and the last does nothing.
        homeRepository.editPass(
            etOldPass.text.toString(),
            etNewPass.text.toString()
        ).subscribeWithLoading(
            { showProgressDialog() },
            { handleData(it) },
            { handleError(it) },
            { }
        )

    }

    private fun showProgressDialog() {
        progressDialog = ACProgressFlower.Builder(activity)
            .direction(100)
            .themeColor(Color.GRAY)
            .fadeColor(Color.WHITE)
            .build()
        progressDialog!!.show()
    }

    private fun handleData(response: BaseResponse) {
        hideProgressDialog()
        // A null msg skips the toast, but the dialog still closes.
        response.msg?.let { activity?.toasty(it) }
        dismiss()
    }

    private fun hideProgressDialog() {
        progressDialog?.apply {
            hide()
            dismiss()
        }
    }

    /**
     * Unlike handleData, an error leaves the dialog open, so the user can correct the input and
     * retry.
     */
    private fun handleError(error: Throwable) {

        progressDialog?.apply {
            hide()
            dismiss()
        }
        error.message?.let { activity?.toasty(it, 2) }
    }


    /*
     * checkFields part
     */


    // Enables the save button only while all password fields are valid and the confirmation matches
    @SuppressLint("CheckResult")
    private fun subscribeBtn() {
        checkConfPass(etOldPass, etNewPass, etConfPass)
            .subscribe { valid ->

                save_edits.isEnabled = valid
                if (valid)
                    save_edits.alpha = 1f
                else
                    save_edits.alpha = .5f
            }
    }

    /**
     * A field counts as valid only when its trimmed text has at least six characters; for example
     * "  abc12 " trims to five and gives false. distinctUntilChanged passes on only changes of
     * that result.
     */
    fun checkPass(editText: EditText): Observable<Boolean> {
        return editText.textChanges()
            .map { inputName ->
                !inputName.trim().isBlank() && inputName.trim().length > 5
            }
            .doOnNext { _ ->
            }
            .distinctUntilChanged()
    }

    fun checkMatchObservable(
        etPass: TextInputEditText, etPassConf: TextInputEditText
    ): Observable<Boolean> {
        // The match is checked again whenever either field changes.
        return Observable.combineLatest(etPass.textChanges(), etPassConf.textChanges(), BiFunction { pass: CharSequence, passConf: CharSequence ->
            !(passConf.trim().isBlank()) && passConf.toString() == pass.toString()
        }).doOnNext { _ ->
        }.distinctUntilChanged()
    }


    /**
     * The new-password field feeds both its own length check and the match check. combineLatest
     * waits until all four inputs have emitted once, then yields true only when every one is true.
     * Empty fields at the start give false, so the button starts disabled at half opacity.
     */
    fun checkConfPass(
        currentPass: TextInputEditText, newPass: TextInputEditText, confirmNew: TextInputEditText
    ): Observable<Boolean> {
        return Observable.combineLatest(checkPass(currentPass),
            checkPass(newPass),
            checkPass(confirmNew),
            checkMatchObservable(newPass, confirmNew),
            Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { t1: Boolean,
                                                                     t2: Boolean,
                                                                     t3: Boolean,
                                                                     t4: Boolean ->
                return@Function4 t1 && t2 && t3 && t4
            }
        ).distinctUntilChanged()
    }
}
