/*
 * Shows a final review of the pending order and submits it. On init it sets up the list, fetches
 * the cart priced for the delivery coordinates in the shared ConfirmCartActivity.Order, writes the
 * returned shipping and totals back into that Order, and fills the summary views. The send button
 * submits the Order's fields together with the payment type chosen while filling the summary. A
 * successful response sends a "newOrder" socket event for the cart's branch, and the last callback
 * restarts MainActivity. The socket opens in onStart and closes in onStop.
 */
package com.brareto.victoriaa.ui.features.cart

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.cart_model.Data
import com.brareto.victoriaa.data_layer.model.cart_model.Product
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.helper.SocketConnection
import com.brareto.victoriaa.ui.features.main.MainActivity
import kotlinx.android.synthetic.main.activity_review_cart.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject
import timber.log.Timber

class ReviewCartActivity : ParentActivity() {
    private lateinit var mAdapter: ReviewAdapter
    /**
     * Stays empty until setData runs; after that it holds "visa", "bank_transfer" or "cash" and is
     * sent with confirmCart.
     */
    private var paymentType = ""
    /**
     * Replaced by the branch_id from the cart response in handleData, and used as the only payload
     * of the "newOrder" socket event.
     */
    var branchId = "0"
    override fun getLayoutResource(): Int = R.layout.activity_review_cart

    override fun onStart() {
        super.onStart()
        SocketConnection.start()
    }

    override fun init() {
        setToolbarTitle(getString(R.string.review_order))
        setRec()
        // Fills delivery_price and order_price on the shared Order, which confirmCart reads later.
        sendRequestPrev()
        setActions()
    }

    private fun setActions() {
        send_btn.onClick {
            val order = ConfirmCartActivity.Order
            Timber.wtf(order.items)
            // Every argument except paymentType is read from the shared ConfirmCartActivity.Order
            // at click time.
            cartRepository.confirmCart(
                order.items!!,
                order.mCityId.toString(),
                order.mAreaId.toString(),
                order.cardId.toString(),
                order.deliver_address!!,
                order.deliver_lat.toString(),
                order.deliver_long.toString(),
                paymentType,
                order.notes!!,
                order.delivery_price!!,
                order.order_price
            )
                .subscribeWithLoading(
                    { showProgressDialog() },
                    { handleMsg(it.msg!!) },
                    { handleError(it.message) },
                    { goHome() }
                )
        }
    }

    fun goHome() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        // Clearing the task removes the cart screens from the back stack, so Back from
        // MainActivity does not return to this order.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    fun handleMsg(msg: String) {
        hideProgressDialog()
        // The socket event goes out only after the server returned a success message, and it uses
        // the branch from the last cart response.
        handleSocket()
        toasty(msg)
    }

    private fun handleSocket() {
        val jsonObject = JSONObject()
        jsonObject.put(
            "branch_id", branchId
        )
        Timber.wtf("socket: $branchId")
        SocketConnection.addEvent("newOrder", jsonObject)

    }

    private fun setRec() {
        mRec?.layoutManager = LinearLayoutManager(this)
        mAdapter = ReviewAdapter()
        mRec?.adapter = mAdapter

    }


    private fun sendRequestPrev() {
        cartRepository.cart(
            ConfirmCartActivity.Order.deliver_lat.toString(),
            ConfirmCartActivity.Order.deliver_long.toString()
        )
            .subscribeWithLoading(
                { showProgressDialog() },
                { handleData(it.data) },
                { handleError(it.message) }
                , {}
            )
    }

    private fun handleData(data: Data?) {
        hideProgressDialog()
        // Prices are stored on the shared Order as strings; toString on a null value gives the
        // text "null".
        ConfirmCartActivity.Order.delivery_price = data?.shipping.toString()
        ConfirmCartActivity.Order.order_price = data?.cart_total_price.toString()
        ConfirmCartActivity.Order.price_after_delivery = data?.total_after_delivery.toString()
        branchId = data?.branch_id!!
        setData(data.products)
    }

    private fun setData(products: List<Product>) {
        val order = ConfirmCartActivity.Order
        tv_address.text = order.deliver_address

        // Order.payment is compared with enum constant names, so any other value, including null,
        // falls through to cash.
        if (order.payment == ConfirmCartActivity.PAYMENT.VISA.name)
        {
            paymentType = "visa"
            tv_payment.text = (getString(R.string.payment_elect))
        }
        else if (order.payment == ConfirmCartActivity.PAYMENT.BANK_COMPLETE.name)
        {
            paymentType = "bank_transfer"
            tv_payment.text = (getString(R.string.payment_bank))
        }
        else
        {
            paymentType = "cash"
            tv_payment.text = (getString(R.string.payment_at_cash))
        }
        // Each amount is shown as its stored string followed by the currency, separated by one
        // space.
        tv_total.text = "${order.order_price} ${order.currency}"
        tv_shipping.text = "${order.delivery_price} ${order.currency}"
        tv_total_plus_shipping.text = "${order.price_after_delivery} ${order.currency}"
        mAdapter.swapData(products)


    }

    fun handleError(message: String?) {
        hideProgressDialog()
        timber(message)
        // Uses the check-internet text when the error carries no message.
        toasty(message ?: getString(R.string.check_internet), 2)

    }

    override fun onStop() {
        super.onStop()
        // Pairs with SocketConnection.start in onStart, so the socket is open only while the
        // screen is started.
        SocketConnection.onClose()
    }
}
