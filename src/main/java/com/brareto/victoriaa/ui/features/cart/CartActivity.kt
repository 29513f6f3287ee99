/*
 * Shows the user's cart in a list, keeps a running total, and sends quantity edits and deletions
 * to the server before checkout. On start it loads the cart, fills the adapter and builds
 * mEditItems, a list of id and quantity pairs that mirrors the rows. The adapter callbacks onPlus,
 * onMinus and onDelete adjust mTotalPrice, update mEditItems, and then send either the whole list
 * or a single delete. The send button posts the same JSON and, once the server answers, opens the
 * confirm screen with it and the payment flags. The total labels are written by an observer on
 * mTotalPrice, and also directly when the cart loads.
 */
package com.brareto.victoriaa.ui.features.cart

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.cart_model.CartItem
import com.brareto.victoriaa.data_layer.model.cart_model.Data
import com.brareto.victoriaa.data_layer.model.cart_model.Product
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.google.gson.Gson
import com.ixritia.presetntation.helper.setAnimation

import kotlinx.android.synthetic.main.activity_cart.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class CartActivity : ParentActivity() ,CartListener {
    /**
     * Attaches the list and the total observer before the cart request, whose result fills both.
     */
    override fun init() {
        setToolbar()
        setRec()
        setTotal()
        sendRequest()
        setActions()
    }

    private fun setActions() {
        iv_home.onClick {
            // Clearing the task together with NEW_TASK leaves MainActivity as the only screen, and
            // finish() closes this one as well.
            startActivity(Intent(applicationContext, MainActivity::class.java)
                .apply {
            flags =  Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
            finish()
        }
        send_btn.onClick {
            // Sends the full mEditItems list as JSON; with fromUpdate left false, a successful
            // reply leads on to ConfirmCartActivity.
            timber(Gson().toJson(mEditItems))
            sendRequestUpdate(Gson().toJson(mEditItems))
        }
    }

    /**
     * fromUpdate is true for the quantity buttons, which save edits with no dialog and no
     * navigation; false is the checkout path.
     */
    private fun sendRequestUpdate(
        items: String,
        fromUpdate: Boolean = false
    ) {

        // The first lambda runs on subscribe; the second gets the response, the third the error.
        cartRepository.updateCart(items).subscribeWithLoading(
            {
                // quantity changes update silently, only checkout shows the dialog
                if(fromUpdate){}else{
                    showProgressDialog()}
            },
            {
                handleUpdate(it.msg,items,fromUpdate)
            },
            { handleError(it.message) },
            { }
        )

    }

    /**
     * Only the checkout path continues: the same JSON that was sent, plus the payment flags as
     * strings, goes to ConfirmCartActivity.
     */
    private fun handleUpdate(msg: String?,items: String,fromUpdate: Boolean) {
        hideProgressDialog()
        timber(msg)
        if(fromUpdate){}else{

            startActivity(Intent(applicationContext,ConfirmCartActivity::class.java).apply {
            putExtra("items",items)
                putExtra("isCash",isCash)
                putExtra("isBank",isBank)

        })
        }
    }

    private fun setToolbar() {
        setToolbarTitle(getString(R.string.my_cart))
        iv_cart.visibility = View.GONE
        iv_home.visibility = View.VISIBLE

    }

    @SuppressLint("SetTextI18n")
    private fun setTotal() {
        // Each new total writes the subtotal and the subtotal plus mShipping; for example, 100
        // with shipping 15 shows 100 and 115 in mCurrency.
        mTotalPrice.observe(this, Observer {
            tv_total.text = "$it $mCurrency"
            tv_total_plus_shipping.text = "${(it+mShipping)} $mCurrency"

        })
    }


    private fun setRec() {
        base_rec.layoutManager = LinearLayoutManager(this)
        base_rec.adapter = mAdapter
        base_rec.setAnimation(this, R.anim.layout_animation_from_right)

    }

    private fun sendRequest() {
        // Shimmer shows while loading, and the response's data must be present for handleData.
        cartRepository.cart().subscribeWithLoading(
            { showShimmer() },
            {  handleData(it.data!!) },
            { handleError(it.message) },
            { }
        )
    }

    /**
     * Shared by all three requests: it clears whichever loader is showing, toasts the message or a
     * connectivity fallback, and hides the order buttons so checkout cannot go on.
     */
    private fun handleError(message: String?) {
        hideProgressDialog()
        hideShimmer()
        timber(message)
        toasty(message ?: getString(R.string.check_internet),2)
        order_btns.visibility = View.GONE

    }


    private fun handleData(data: Data) {
         hideShimmer()
          if(data.products.isEmpty()){
              showEmpty(false, getString(R.string.no_items_cart))
              order_btns.visibility = View.GONE
          }else{
              mAdapter.swapData(data.products)

              // mEditItems starts from the server quantities, so a checkout without edits still
              // sends every item.
              data.products.forEach {
                  mEditItems.add(CartItem().apply {
                       id = it.id.toString()
                      quantity =it.quantity.toString()

                  }
                      )
              }

              // The observer set in setTotal also writes both totals, using the stored shipping.
              mTotalPrice.value = data.cart_total_price
              // shipping must be non-null and numeric here; the total shown on load comes from
              // total_after_delivery when present, otherwise from the bare cart total.
              mShipping = data.shipping!!.toFloat()
              mCurrency = data.currency
              tv_total.text = "${data.cart_total_price} ${data.currency}"
              tv_total_plus_shipping.text = "${data.total_after_delivery?: data.cart_total_price} ${data.currency}"
              tv_shipping.text = "${data.shipping} ${data.currency}"
              isCash = data.pay_cash
              isBank = data.pay_bank_transfer


          }



    }




    /**
     * Holds one entry per product id, with its current quantity, both as strings; this list is
     * what updateCart receives.
     */
    lateinit var mEditItems : MutableList<CartItem>
    private val mTotalPrice = MutableLiveData<Float>()
    private var mShipping = 0F
    private val mAdapter = CartAdapter(this)
    /**
     * Kept as strings and passed on unchanged in the ConfirmCartActivity extras; these defaults
     * hold until the cart loads.
     */
    private var isCash : String="true"
    private var isBank : String="false"
    private var mCurrency: String="SAR"


    init {
        mEditItems = mutableListOf()
    }

    /**
     * The total moves by one unit price per tap, so 100 plus a 20 item gives 120; the matching
     * entry is replaced with the new count, or added if missing, and then the whole list is saved
     * silently.
     */
    override fun onPlus(count: Int, price: Float, product: Product) {
        mTotalPrice.value = mTotalPrice.value?.plus(product.price!!.toFloat())
        var exist = mEditItems.filter {
            it.id.toInt() == product.id
        }
        if(exist.isEmpty()){
            mEditItems.add(CartItem().apply {
                id = product.id.toString()
                quantity =count.toString()
            })
        }else{
            val i = mEditItems.indexOf(exist[0])
            mEditItems[i] = CartItem().apply {
                id = product.id.toString()
                quantity =count.toString()
            }
        }
         sendRequestUpdate(Gson().toJson(mEditItems),true)

    }

    /**
     * Mirrors onPlus, but subtracts one unit price from the total.
     */
    override fun onMinus(count: Int, price: Float, product: Product) {
        mTotalPrice.value = mTotalPrice.value?.minus(product.price!!.toFloat())
        var exist = mEditItems.filter {
            it.id.toInt() == product.id
        }
        if(exist.isEmpty()){
            mEditItems .add(CartItem().apply {
                id = product.id.toString()
                quantity =count.toString()
            })
        }else{
            val i = mEditItems.indexOf(exist[0])
            mEditItems[i] = CartItem().apply {
                id = product.id.toString()
                quantity =count.toString()
            }
        }
        sendRequestUpdate(Gson().toJson(mEditItems),true)

    }

    override fun onDelete(count: Int, position: Int, product: Product) {
        // Removes the whole line, price times count: 3 of a 20 item takes 60 off.
        mTotalPrice.value = mTotalPrice.value?.minus(product.price!!*count)
        mAdapter.removeWithIndex(position)
        var item =CartItem().apply {
            id = product.id.toString()
            quantity =count.toString()
        }
        var exist = mEditItems.filter {
            it.id.toInt() == product.id
        }
        // A found entry is dropped by its id string; if none exists, the cart is shown as empty
        // and the order buttons are hidden.
        if(exist.isNotEmpty()){
            item = CartItem().apply {
                id = product.id.toString()
                quantity =count.toString()
            }
         mEditItems.remove(mEditItems.filter { it.id == item.id }[0])
        }else{
            showEmpty(false, getString(R.string.no_items_cart))
            order_btns.visibility = View.GONE
        }
        // The delete is sent by product id whether or not the product was in mEditItems.
        sendRequestDelete( product.id.toString())

    }

    private fun sendRequestDelete(prod: String) {
        cartRepository.removeFromCart(prod).subscribeWithLoading(
            { showProgressDialog() },
            {
                handleResp(it.msg!!)
            },
            { handleError(it.message) },
            { }
        )
    }

    /**
     * The empty state is shown only after the server confirms and no entries remain.
     */
    private fun handleResp(msg: String) {
        hideProgressDialog()
        toasty(msg)
        Log.e("count0",mEditItems.count().toString())
        if(mEditItems.isEmpty()){
            showEmpty(false, getString(R.string.no_items_cart))
            order_btns.visibility = View.GONE

        }

    }

    override fun onStop() {
        super.onStop()
        // Observers are dropped on stop and added again in onRestart, so totals keep updating
        // when the activity is shown again.
        mTotalPrice.removeObservers(this)
    }

    override fun onRestart() {
        super.onRestart()
        setTotal()
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_cart
    }

}
