/*
 * Verifies an account using the code typed into the PIN view. Once the code is long enough it goes
 * to authRepository.activeAccount; on success the returned token and user are stored and
 * MainActivity opens as a fresh task. The resend button asks for a new code and stores the token
 * and user it returns, without leaving this screen.
 */
package com.brareto.victoriaa.ui.features.auth

import android.annotation.SuppressLint
import android.content.Intent
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.chaos.view.PinView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_verif.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class VerifActivity : ParentActivity() {
    @SuppressLint("CheckResult")
    override fun init() {
        setActions()
    }

    private fun setActions() {
        // Verification is sent on each change of validity from false to true, not on every
        // keystroke, so deleting below four characters and retyping sends it again.
        checkPattern(firstPinView)?.subscribe { isValid ->
            if (isValid)sendRequestVerify()
        }
        resendCode_btn.onClick { sendRequestResend() }
    }

    private fun sendRequestVerify() {
        // Sends the whole current PIN text, which can be longer than four characters.
        authRepository.activeAccount(firstPinView.text.toString()).subscribeWithLoading(
            onStart = { showProgressDialog() },
            onSuccess = { data -> handleData(data) },
            onError = { error -> handleError(error) },
            onComplete = {})
    }
    private fun handleData(data: RegisterModel) {
        // The token and user are saved before goHome, so they are already stored when MainActivity
        // starts.
        hideProgressDialog()
        authRepository.saveToken(data)
        authRepository.saveUser(data)
        goHome()
    }
    private fun goHome(){
        authRepository.saveLogin(true)
        // Clearing the task removes this screen and everything under it from the back stack, so
        // Back cannot return to verification.
        val intent = Intent(applicationContext, MainActivity::class.java)
        // set the new task and clear flags
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }
    private fun sendRequestResend() {
        authRepository.resendCode().subscribeWithLoading(
            onStart = { showProgressDialog() },
            onSuccess = { data -> handleReset(data) },
            onError = { error -> handleError(error) },
            onComplete = {})
    }
    private fun handleReset(data: RegisterModel) {
        // Unlike verification, a resend stays on this screen and only refreshes the stored token
        // and user.
        toasty(getString(R.string.sent_successfully))
        hideProgressDialog()
        authRepository.saveToken(data)
        authRepository.saveUser(data)
    }
    private fun handleError(error: Throwable) {
        hideProgressDialog()
        // Uses the connectivity message when the error carries no message of its own.
        toasty(error.message ?: getString(R.string.check_internet), 2)
    }
    fun checkPattern(pattern: PinView):Observable<Boolean> {
        // Example: typing 1, 2, 3, 4 emits false, false, false, true. A fifth digit maps to true
        // again and distinctUntilChanged drops it. Trimming means surrounding spaces do not count
        // toward the length.
        return RxTextView.textChanges(pattern)
            .map { text:CharSequence->
                text.trim().isNotBlank()&&text.trim().length>3
            }
            .distinctUntilChanged()
    }

    override fun getLayoutResource(): Int = R.layout.activity_verif

    override fun isFullScreen(): Boolean = true
}
