/*
 * Lets a user reset a password with a code. Text-change streams on the code, new password and
 * confirmation fields are combined to enable or disable the confirm button. A click runs Util's
 * size and match checks before calling authRepository.resetPassword. A successful response is
 * saved as token and user, then LoginActivity opens; a failure hides the progress dialog and shows
 * a toast.
 */
package com.brareto.victoriaa.ui.features.auth

import android.content.Intent
import android.util.Log
import android.widget.EditText

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixritia.presetntation.helper.disable
import com.ixritia.presetntation.helper.enable

import io.reactivex.Observable
import io.reactivex.functions.Function3

import kotlinx.android.synthetic.main.activity_recovery.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RecoveryActivity : ParentActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_recovery

    override fun isFullScreen(): Boolean = true

    override fun init() {
        // combineLatest emits only after all three sources have emitted. Each source drops false
        // values, so the button enables once the code, password and confirmation have each been
        // valid at least once.
        checkConfPass(etCode, etPass, etConfPass)?.subscribe {
            if (it) {
                confirm_btn.enable()
            } else {
                confirm_btn.disable()

            }
        }
        setActions()
    }

    private fun setActions() {
        confirm_btn.onClick {
            sendRequest()
        }
    }

    private fun sendRequest() {

        if (Util.checkPassSize(etPass, applicationContext)) {
            if (Util.checkMatch(applicationContext, etPass, etConfPass))
                // Reached only when both Util checks return true; the code and password are sent
                // untrimmed.
                authRepository.resetPassword(etCode.text.toString(), etPass.text.toString())
                    .subscribeWithLoading(
                        { showProgressDialog() },
                        ::handleData,
                        ::handleError
                    ) {

                    }
        }
    }

    private fun handleError(error: Throwable) {
        hideProgressDialog()
        Log.e("error", error.toString())
        // Falls back to the check_internet string when the error carries no message.
        toasty(error.message ?: getString(R.string.check_internet), 2)
    }

    private fun handleData(data: RegisterModel) {
        hideProgressDialog()
        // The same RegisterModel response feeds both the token save and the user save.
        authRepository.saveToken(data)
        authRepository.saveUser(data)
        goLogin()
    }

    private fun goLogin() {
        startActivity(Intent(applicationContext, LoginActivity::class.java))
    }


    fun checkPass(editText: EditText): Observable<Boolean>? {
        return RxTextView.textChanges(editText)
            .skipInitialValue()
            .map {
                // The trimmed text must be longer than 5 characters, so "  abcde " trims to 5 and
                // is rejected while "abcdef" passes.
                return@map !it.trim().isBlank() && it.trim().length > 5
            }
            .filter { it }
            .distinctUntilChanged()
    }

    fun checkVer(editText: EditText): Observable<Boolean>? {
        return RxTextView.textChanges(editText)
            .skipInitialValue()
            .map {
                // Same rule with a threshold of 3, so a 4-character code is the shortest accepted.
                return@map !it.trim().isBlank() && it.trim().length > 3
            }
            .filter { it }
            .distinctUntilChanged()
    }

    fun checkMatchObservable(
        etPass: TextInputEditText,
        etPassConf: TextInputEditText
    ): Observable<Boolean>? {
        return RxTextView.textChanges(etPassConf)
            .skipInitialValue()
            .map {
                // Runs only when the confirmation field changes and compares its untrimmed text
                // with the password's current text. Later edits to the password field do not
                // trigger a new comparison.
                return@map !it.trim().isBlank() && it.toString() == etPass.text.toString()
            }
            .filter { it }
            .distinctUntilChanged()
    }

    fun checkConfPass(
        verCode: TextInputEditText,
        newPass: TextInputEditText,
        confPass: TextInputEditText
    ): Observable<Boolean>? {
        // All three flags must be true for a true result, and distinctUntilChanged drops repeated
        // values.
        return Observable.combineLatest(
            checkVer(verCode),
            checkPass(newPass),
            checkMatchObservable(newPass, confPass),
            Function3<Boolean, Boolean, Boolean, Boolean> { t1: Boolean, t2: Boolean, t3: Boolean ->
                return@Function3 t1 && t2 && t3
            }).distinctUntilChanged()
    }
}
