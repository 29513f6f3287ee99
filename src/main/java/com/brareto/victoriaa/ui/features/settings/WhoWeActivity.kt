/*
 * Shows the app's about text. init sets the toolbar title and requests the text from
 * menuRepository.aboutApp(), and a progress dialog appears when the request starts. On success,
 * data.about_app is placed in tv_content. On failure, the error message is shown as a toast. Both
 * handlers hide the dialog first.
 */
package com.brareto.victoriaa.ui.features.settings

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.bank_terms_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.menu_repository.menuRepository
import kotlinx.android.synthetic.main.activity_who_we.*

class WhoWeActivity : ParentActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_who_we

    override fun init() {
        setToolbarTitle(getString(R.string.who_we))

        sendRequest()


    }

    private fun sendRequest() {
        // onComplete does nothing, so the dialog is closed only by the success or error handler.
        menuRepository.aboutApp().subscribeWithLoading(
            onStart = { showProgressDialog() },
            onSuccess = {
                handleData(it.data)
            },
            onError = {
                handleError(it.message!!)
            },
            onComplete = { })
    }

    private fun handleError(message: String) {
        hideProgressDialog()
        toasty(message, 2)
    }

    private fun handleData(data: Data) {
        hideProgressDialog()
        tv_content.text = data.about_app

    }

}
