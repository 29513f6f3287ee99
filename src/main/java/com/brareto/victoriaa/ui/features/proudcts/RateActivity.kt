/*
 * Lets the user rate one product. init reads the rater count, current average and product id from
 * the intent and shows them. The send button posts the rating bar's value through
 * productRepository.rateProduct. The progress dialog opens on start and closes in handleData or
 * handleError. On success the server's message is shown and the screen closes after one second.
 */
package com.brareto.victoriaa.ui.features.proudcts

import android.os.Handler

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.product_repository.productRepository

import kotlinx.android.synthetic.main.activity_rate.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class RateActivity : ParentActivity() {


    override fun getLayoutResource(): Int {
        return R.layout.activity_rate
    }

    private var raters: Int = 0
    var rate: Float = 0f
    var productId: Int = 0

    override fun init() {
        setToolbarTitle(getString(R.string.product_rate))
        // A missing extra reads as 0, so an intent without "product_id" sends the rating for id 0.
        raters = intent.getIntExtra("raters", 0)
        rate = intent.getFloatExtra("rate", 0f)
        productId = intent.getIntExtra("product_id", 0)

        tv_rate.text = rate.toString()
        // The bar starts at the current average, so sending without touching it submits that same
        // value.
        rate_prev.rating = rate
        // For example, 12 raters shows as "(12)".
        tv_rates.text = "($raters)"

        send_btn.onClick {
            productRepository.apply {
                // The value sent is the rating the user set on rate_prev.
                rateProduct(productId, rate_prev.rating.toString())
                        .subscribeWithLoading(
                                onStart = {
                                    showProgressDialog()
                                },
                                onSuccess = {
                                    handleData(it.msg)
                                },
                                onError = {
                                    handleError(it.message)
                                },
                                onComplete = {
                                }

                        )

            }
        }
    }

    /**
     * The dialog is hidden first so a failed request does not leave it showing.
     */
    fun handleError(message: String?) {
        hideProgressDialog()
        // The only branch is else, so every error message takes the same path.
        when (message) {
            else -> {
                // A failure that has no message shows the connection message.
                toasty(message ?: getString(R.string.check_internet), 2)
                timber(message)
            }
        }
    }

    fun handleData(msg: String?) {
        hideProgressDialog()
        toasty(msg!!)

        // The one-second delay keeps the screen open long enough for the toast to be seen before
        // finish.
        Handler().postDelayed({
            finish()
        }, 1000)
    }
}
