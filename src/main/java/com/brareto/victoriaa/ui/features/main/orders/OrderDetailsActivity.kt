/*
 * Loads one order by the id passed in the launching intent and shows its details, products and
 * progress steps, with options to cancel the order or open a chat. init sets up the product list,
 * starts the details request and attaches the click handlers. Success and failure handlers hide
 * the progress dialog shown when each request starts. mTime and mConvId are filled only when the
 * details arrive, so tapping chat before then passes an empty time and a conversation id of 0.
 */
package com.brareto.victoriaa.ui.features.main.orders

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.order_details_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.order_repository.orderRepository
import com.brareto.victoriaa.ui.dialog.TimesDialogFragment
import com.brareto.victoriaa.ui.features.cart.ReviewAdapter
import com.brareto.victoriaa.ui.features.chat.ChatActivity
import com.ixritia.presetntation.helper.tint
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_order_details.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class OrderDetailsActivity : ParentActivity() {
    /**
     * Status strings compared exactly and case-sensitively with the order status in setStepBar.
     */
    companion object Order {
        private var OPEN: String = "open"
        private var INPROGRESS: String = "inprogress"
        private var FINISHED: String = "finished"
        private var CLOSED: String = "closed"
    }
    override fun getLayoutResource(): Int = R.layout.activity_order_details
    private var orderId : Int = 0
    private lateinit var popUp : TimesDialogFragment
    private var mTime = ""
    /**
     * Conversation id from the last details response, sent to ChatActivity under the CONV_ID key
     * name.
     */
    private var mConvId : Int ?= 0

    private val mAdapter = ReviewAdapter()
    override fun init() {
        setToolbarTitle(this.getString(R.string.order_details))
        // Falls back to -1 when the extra is missing, and that value is still sent as "-1" in both
        // requests.
        orderId = intent.getIntExtra("order_id", -1)
        setRec()
        sendRequest()
        setActions()
    }

    private fun setActions() {
        cancel_btn.onClick {
            sendRequestCancel()
        }
        btn_chat.onClick {
            showPopup(mTime)
        }
    }

    private fun showPopup(msg : String) {
        // The CHAT choice opens the chat and leaves the dialog open; any other choice only
        // dismisses it.
        popUp = TimesDialogFragment(msg){it ->
            when(it){
                TimesDialogFragment.DialogType.CHAT->{
                    goChat()
                }
                else-> popUp.dismiss()
            }
        }
        popUp.show(supportFragmentManager,"")
    }

    private fun goChat() {
        val intent = Intent(applicationContext,ChatActivity::class.java)
        intent.putExtra(ChatActivity.Key.CONV_ID.name,mConvId)
        startActivity(intent)
    }

    private fun sendRequestCancel() {
        // On success the response must carry msg, or the !! throws; the progress dialog is hidden
        // in handleMsg or handleError.
        orderRepository.cancelOrder(orderId.toString()).subscribeWithLoading(onStart = {
            showProgressDialog()
        }, onSuccess = {
            handleMsg(it.msg!!)
        }, onError = {
            handleError(it.message)

        }, onComplete = {

        })}

    /**
     * Hides the progress dialog, shows the server message, then leaves the screen through
     * onBackPressed.
     */
    private fun handleMsg(msg : String) {

        hideProgressDialog()
        toasty(msg)
        onBackPressed()
    }

    private fun setRec() {
        mRec?.layoutManager = LinearLayoutManager(this)
        mRec?.adapter = mAdapter
    }
    private fun sendRequest() {
        // The response must carry data, or the !! throws before the progress dialog is hidden.
        orderRepository.orderDetails(orderId.toString()).subscribeWithLoading(onStart = {
            showProgressDialog()
        }, onSuccess = {
            handleData(it.data!!)
        }, onError = {
            handleError(it.message)

        }, onComplete = {

        })}

    private fun handleError(message: String?) {
        hideProgressDialog()
        // Uses the check_internet text when the error has no message.
        toasty(message ?: getString(R.string.check_internet), 2)
    }

    private fun handleData(data: Data) {
        hideProgressDialog()
        // The response must carry status, order_level, products and work_time, or the !! throws
        // partway through filling the screen.
        setStepBar(data.status!! , data.order_level!!)
        mAdapter.swapData(data.products!!)
        mConvId = data.conversation_id
        tv_order_date.text = data.date
        mTime = data.work_time!!
        tv_order_id.text = data.id.toString()
        tv_order_payment.text = data.payment_type.toString()
        tv_order_delivery.text = data.deliver_address.toString()
        // Amount and currency joined with a space, so an order_price of 12.5 with currency USD
        // shows "12.5 USD".
        tv_order_total.text = "${data.order_price} ${data.currency}"
        tv_order_shipping.text = "${data.delivery_price} ${data.currency}"
        tv_order_total_after_delivery.text ="${data.total_price} ${data.currency}"
    }

    /**
     * A "pending" order_level hides the step bar and allows cancel. Otherwise each status marks
     * earlier steps with check, the current one with ellipse and later ones with ellips, and tints
     * the connectors reached. For example, inprogress checks the first step, marks the second as
     * current and tints two connectors. Any other status only shows the step bar and leaves
     * buttons and icons as they were.
     */
    private fun setStepBar(status: String , order_level: String) {
        if (order_level != "pending"){
            step_lay.visibility = View.VISIBLE
            if (status == OPEN){
                btn_chat.visibility  =View.GONE
                cancel_btn.visibility = View.VISIBLE
                Picasso.get().load(R.drawable.ellipse).into(iv_inprogress)
                Picasso.get().load(R.drawable.ellips).into(iv_charged)
                Picasso.get().load(R.drawable.ellips).into(iv_received)
                view_1.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
            }
            else if (status == INPROGRESS){
                btn_chat.visibility  =View.VISIBLE
                cancel_btn.visibility = View.GONE
                Picasso.get().load(R.drawable.check).into(iv_inprogress)
                Picasso.get().load(R.drawable.ellipse).into(iv_charged)
                Picasso.get().load(R.drawable.ellips).into(iv_received)
                view_1.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
                view_2.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
            }
            else if (status == FINISHED){
                // Only a finished order hides both the chat and cancel buttons and tints all four
                // connectors.
                btn_chat.visibility  =View.GONE
                cancel_btn.visibility = View.GONE
                Picasso.get().load(R.drawable.check).into(iv_inprogress)
                Picasso.get().load(R.drawable.check).into(iv_charged)
                Picasso.get().load(R.drawable.check).into(iv_received)
                view_1.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
                view_2.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
                view_3.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))
                view_4.tint(ContextCompat.getColor(applicationContext , R.color.colorAccent))

            }

        }
        else{
            step_lay.visibility = View.GONE
            btn_chat.visibility  =View.GONE
            cancel_btn.visibility = View.VISIBLE
        }
    }

}
