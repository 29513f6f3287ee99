/*
 * Lists the bank accounts returned by cartRepository.banks and lets the user continue to
 * CompletePaymentActivity only after ticking the terms checkbox. The terms link opens
 * TermsActivity with isBank set. A shimmer covers loading, an empty result shows the empty state,
 * and errors are logged and shown as a toast.
 */
package com.brareto.victoriaa.ui.features.banks

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.banks_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.ui.features.settings.TermsActivity
import com.ixritia.presetntation.helper.underLineText
import kotlinx.android.synthetic.main.activity_banks.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class BanksActivity : ParentActivity() {
    val mAdapter = BanksAdapter()
    override fun init() {
        setToolbarTitle(getString(R.string.bank_accounts))
        // The list gets its layout manager and adapter before the request starts, so handleData
        // swaps data into an adapter that is already attached.
        setRec()
        setTerms()
        sendRequest()
        setActions()
    }

    private fun setTerms() {
        terms_tv.underLineText(getString(R.string.terms))
    }

    private fun setActions() {
        terms_tv.onClick {
            startActivity(Intent(applicationContext, TermsActivity::class.java).apply {
                putExtra("isBank", true)
            })
        }
        next_btn.onClick {
            startActivityForResult(
                Intent(
                    applicationContext,
                    CompletePaymentActivity::class.java
                ), BANK_CODE
            )
            // This screen finishes right after launching payment, so Back from there does not
            // return to the bank list.
            finish()
        }
        check_terms.onCheckedChange { _, isChecked ->
            next_btn.isEnabled=isChecked
            if (isChecked)next_btn.alpha = 1f
            else next_btn.alpha = .5f
        }
    }

    private fun setRec() {
        mRec?.layoutManager = LinearLayoutManager(this)
        mRec?.adapter = mAdapter
    }

    private fun sendRequest() {
        cartRepository.banks().subscribeWithLoading(
            onStart = { showShimmer() },
            onSuccess = { data -> handleData(data.data) },
            onError = { error -> handleError(error.message) },
            onComplete = {})
    }

    private fun handleError(message: String?) {
        hideShimmer()
        timber(message)
        toasty(message ?: getString(R.string.check_internet))
    }

    private fun handleData(list: List<Data>) {
        hideShimmer()
        // An empty list leaves the adapter unchanged and shows the empty state instead.
        if (list.isNotEmpty()) {
            mAdapter.swapData(list)
        } else {
            showEmpty()
        }
    }

    companion object {
        /**
         * Request code used when starting the payment screen; the private setter lets only this
         * class change it.
         */
        var BANK_CODE = 400
            private set
    }

    override fun getLayoutResource(): Int = R.layout.activity_banks
}
