/*
 * Shows either the general terms or the bank terms as HTML in tv_content, chosen by the boolean
 * "isBank" intent extra, which defaults to false when absent. Both requests go through
 * cartRepository with subscribeWithLoading, which shows a progress dialog on start. Each success
 * hides the dialog and renders a different field of the same bank_terms_model Data type: terms for
 * the general request and conditions for the bank request. Errors hide the dialog and toast the
 * message.
 */
package com.brareto.victoriaa.ui.features.settings

import android.text.Html
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.bank_terms_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import kotlinx.android.synthetic.main.activity_who_we.*

class TermsActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_who_we
    }

    private var isBank = false
    override fun init() {
        setToolbarTitle(getString(R.string.terms))
        isBank = intent.getBooleanExtra("isBank",false)
        if(isBank)
            sendRequestBankTerms()
        else
            sendRequestTerms()
    }

    private fun sendRequestTerms() {
        cartRepository.terms().subscribeWithLoading(
            { showProgressDialog() },
            { handleTerms(it.data) },
            { handleError(it.message) },
            { })
    }

    private fun handleTerms(data: Data) {
        hideProgressDialog()
        // Html.fromHtml turns the returned markup into styled text, so tags are not shown
        // literally.
        tv_content.text = Html.fromHtml(data.terms)

    }
    private fun sendRequestBankTerms() {
        cartRepository.bankTerms().subscribeWithLoading(
            { showProgressDialog() },
            { handleData(it.data) },
            { handleError(it.message) },
            { })
    }

    private fun handleData(data: Data){
        hideProgressDialog()
        tv_content.text = Html.fromHtml(data.conditions)

    }

    private fun handleError(message: String?) {
        hideProgressDialog()
        toasty(message!!, 2)
    }

}
