/*
 * Sends the reset request for the typed phone while a progress dialog shows. On success it saves
 * any token from the reply, shows the reply's message and replaces itself with RecoveryActivity.
 * On failure it hides the dialog and shows the error text.
 */
package com.brareto.victoriaa.ui.features.auth

import android.content.Intent
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import kotlinx.android.synthetic.main.activity_forget_pass.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ForgetPassActivity : ParentActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_forget_pass

    override fun init() {
        confirm_btn.onClick {
            val phone = etPhone.text.toString().trim()
            // A phone that Util.isPhone rejects sends nothing and only marks the field.
            if (Util.isPhone(phone))
                authRepository.forgetPass(phone)
                    .subscribeWithLoading({ showProgressDialog() }, ::handleData, ::handleError) {}
            else etPhone.error = getString(R.string.invalid_phone)
        }
    }

    /**
     * The reset call that follows is identified by the token, so a token in the reply is saved
     * before the code screen opens.
     */
    private fun handleData(data: RegisterModel) {
        hideProgressDialog()
        if (data.data?.token != null) authRepository.saveToken(data)
        data.msg?.let { toasty(it) }
        startActivity(Intent(applicationContext, RecoveryActivity::class.java))
        // finish() removes this screen, so back does not return to it.
        finish()
    }

    private fun handleError(error: Throwable) {
        hideProgressDialog()
        error.message?.let { toasty(it, 2) }
    }
}
