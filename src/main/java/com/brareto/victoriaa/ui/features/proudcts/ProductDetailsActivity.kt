/*
 * Shows one product's details and lets a logged-in user add it to the cart to buy or rent. init
 * reads the product id from the launching intent, sets up the similar-products list, marks buy as
 * the starting choice, requests the product and attaches the click handlers. The product response
 * then fills the views, the image slider, the option spinner and the buy/rent buttons. The
 * quantity, type, options and rating fields are shared state: the click handlers change them, and
 * sendRequestCart reads them to build a one-item cart request serialized with Gson. A successful
 * add shows a popup that either opens the cart or goes back.
 */
package com.brareto.victoriaa.ui.features.proudcts

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.Item
import com.brareto.victoriaa.data_layer.model.product_model.Data
import com.brareto.victoriaa.data_layer.model.product_model.Option
import com.brareto.victoriaa.domain.core.setMyAdapter
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.dialog.CartDialogFragment
import com.brareto.victoriaa.ui.features.cart.CartActivity
import com.brareto.victoriaa.ui.features.menu.MySliderAdapter
import com.google.gson.Gson
import com.ixritia.presetntation.helper.showDatePickerDialog
import com.ixritia.presetntation.helper.tintView

import kotlinx.android.synthetic.main.activity_product_details.*

import okhttp3.internal.immutableListOf

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class ProductDetailsActivity : ParentActivity() {
    /**
     * Empty until handleData replaces it with the product's options, so an add before the response
     * arrives sends no option id.
     */
    private var options: List<Option> = mutableListOf()
    private lateinit var mSliderAdapter: MySliderAdapter

    private val mAdapter = ProductAdapter()
    private var productId = 0
    /**
     * Holds either "buy" or "rent". The two type buttons switch it, and it is sent as the item's
     * type.
     */
    private var type = "buy"
    /**
     * Kept equal to the number shown in tv_quant, which both quantity buttons update along with
     * it.
     */
    private var quant = 1
    private var mDate = ""
    /**
     * Filled from the product response and passed to RateActivity with the rate and product id.
     */
    private var mRaters = 0
    private var mProductRate = 0f
    private lateinit var popUp: CartDialogFragment
    override fun getLayoutResource(): Int = R.layout.activity_product_details

    override fun init() {

        // With no extra the id falls back to 0, and that id is still requested.
        productId = intent.getIntExtra("product_id",0)
        mSliderAdapter = MySliderAdapter(true){}
        // The layout's starting text for tv_quant must parse as an integer, or toInt throws here.
        quant = tv_quant.text.toString().toInt()
        setToolbarTitle(getString(R.string.product_details))
        setRec()

        // Highlights buy to match the starting type "buy" before the product data arrives.
        changeBtnStyle(buy_btn, rent_btn)
        sendRequest(productId)
        setActions()

    }

    private fun setRec() {
        rec_sim.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        rec_sim.adapter = mAdapter
    }

    private fun setActions() {

        iv_min.onClick {
            // The minus button stops at 1, so the quantity never falls below one; the plus button
            // has no upper bound.
            if (quant > 1) {
                quant -= 1
                tv_quant.text = quant.toString()
            }
        }
        iv_plus.onClick {
            quant += 1
            tv_quant.text = quant.toString()
        }
        rate_lay.onClick {
            if (authRepository.isLogin()) {
                val intent = Intent(applicationContext, RateActivity::class.java)
                intent.putExtra("rate", mProductRate)
                intent.putExtra("raters", mRaters)
                intent.putExtra("product_id", productId )
                startActivity(intent)
            } else {
                // Visitors who are not logged in are handed to handleVisitor with the root content
                // view, both here and for the cart button.
                handleVisitor(content)
            }

        }
        et_calendar.onClick {
            showCalendar()
        }
        buy_btn.onClick {
            changeBtnStyle(buy_btn, rent_btn)
            // Buying needs no date, so the calendar field is hidden; choosing rent shows it again.
            et_calendar.visibility = View.GONE
            type = "buy"
        }
        rent_btn.onClick {
            changeBtnStyle(rent_btn, buy_btn)
            et_calendar.visibility = View.VISIBLE
            type = "rent"
        }
        cart_btn.onClick {

            if (authRepository.isLogin()) {
                sendRequestCart()
            } else {
                handleVisitor(content)
            }

        }

    }

    private fun sendRequestCart() {
        var item = Item()
        item.product_id = productId.toString()
        item.quantity = quant.toString()
        item.type = type
        item.rent_date = et_calendar.text.toString()
        // The selected option is matched by its displayed name; the first option whose name equals
        // the spinner text is used. With options present and no name matching, opts is empty and
        // the item goes without an option.
        if (options.isNotEmpty()) {
            val opts = mutableListOf<Option>()
            options.forEach {
                if (it.name ==spinner_options.text.toString()) opts.add(it)
            }
            item.option_id = opts.firstOrNull()?.id?.toString()
        }

        // The request body is a list even though it always holds one item.
        var items = immutableListOf(item)
        timber(items.toString())
        // A rent with a blank date marks the calendar field with an error and returns before any
        // request is sent; buy skips this check.
        if (type == "rent") {
            if (et_calendar.text.isBlank()) {
                et_calendar.error = getString(R.string.detect_rent_date)
                return
            }
        }

        var itemsCart = Gson().toJson(items)
        // The first callback shows progress when the call starts, the second passes the server
        // message to the popup, and the third shows the error.
        productRepository.addCart(itemsCart).subscribeWithLoading({ showProgressDialog() }, { handleCart(it.msg) }, { handleError(it.message) }, {})

    }

    private fun handleCart(msg: String?) {
        hideProgressDialog()
        showPopup(msg!!)
    }

    private fun showPopup(msg: String) {
        // ADD_CART opens CartActivity and finishes this screen; any other dialog result dismisses
        // the popup and goes back.
        popUp = CartDialogFragment( msg) {
            when (it) {
                CartDialogFragment.DialogType.ADD_CART -> {
                    startActivity(Intent(applicationContext, CartActivity::class.java))
                    finish()
                }
                else -> {
                    popUp.dismiss()
                    onBackPressed()
                }
            }
        }
        popUp.show(supportFragmentManager, "")
    }


    private fun showCalendar() {
        // The picked date is also kept in mDate.
        showDatePickerDialog(this,et_calendar) {
            mDate = it
        }
    }

    /**
     * The first button gets the accent tint with white text, and the second gets the dark primary
     * tint with normal text colour.
     */
    fun changeBtnStyle(btn1 : Button, btn2 : Button){
        btn1.tintView(R.color.colorAccent)
        btn1.textColor = ContextCompat.getColor(applicationContext, R.color.white)
        btn2.tintView(R.color.colorPrimaryDark)
        btn2.textColor = ContextCompat.getColor(applicationContext, R.color.textColor)
    }

    private fun sendRequest(productId: Int) {
        productRepository.product(productId).subscribeWithLoading({ showProgressDialog() }, { handleData(it.data!!) }, { handleError(it.message) }, { })
    }

    private fun handleError(message: String?) {
        hideProgressDialog()
        // A failure that has no message shows the connection message.
        toasty(message ?: getString(R.string.check_internet), 2)
    }

    private fun handleData(data: Data) {
        hideProgressDialog()
        // The slider shows the options' images, falling back to the main image when there are no
        // options.
        setSlider(data.image, data.options.map { it.image } as List<String>)
        tv_name.text = data.name
        rate_product.rating = data.rate!!.toFloat()
        mProductRate = data.rate?.toFloat() ?: 0f
        mRaters = data.num_rating?.toInt() ?: 0
        // The rating bar is enabled only when rating_product is the text "true", ignoring case,
        // because toBoolean is false for any other text.
        rate_product.isEnabled = data.rating_product!!.toBoolean()
        // For example, price 25 with currency SAR shows as "25 SAR".
        tv_price.text = "${data.price} ${data.currency}"
        tv_details.text = data.description

        val list = data.options.map { it.name }
        var adapter = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, list)

        options = data.options
        // When there are options, their names fill the spinner; otherwise the option row and
        // tv_other are hidden.
        data.options.takeIf { !it.isNullOrEmpty() }?.run {
            spinner_options.setMyAdapter(options = data.options.map { it.name }, adapter = adapter)
        } ?: run {
            opt_lay.visibility = View.GONE
            tv_other.visibility = View.GONE
        }


        // An empty similar-products list hides its whole section instead of showing an empty row.
        data.similar_products.takeIf { it.isNotEmpty() }?.run {
            mAdapter.swapData(data.similar_products)
        } ?: run {
            simi_lay.visibility = View.GONE
        }

        // A product that can only be rented hides the buy button and starts on rent; one that can
        // only be bought hides the rent button; with neither, the whole type row is hidden.
        data.buy!!.toBoolean().takeIf { !it && data.rent.toBoolean() }?.let {
            buy_btn.visibility = View.GONE
            // performClick runs the rent handler, so type becomes "rent" and the calendar field
            // shows.
            rent_btn.performClick()
        } ?: run {
            data.rent!!.toBoolean().takeIf {
                !it && data.buy.toBoolean()
            }?.let {
                rent_btn.visibility = View.GONE
            } ?: run {
                data.rent.toBoolean().takeIf { !it && !data.buy.toBoolean() }?.let {
                    type_lay.visibility = View.GONE
                }
            }
        }
    }

    private fun setSlider(image: String?, opts_imgs: List<String>) {
        sliderView_.setSliderAdapter(mSliderAdapter)
        // Swaps in the option images when there are any, otherwise a one-item list with the main
        // image.
        opts_imgs.takeIf { it.isNotEmpty() }?.let {
            mSliderAdapter.swapData(it)
        } ?: run {
            mSliderAdapter.swapData(listOf(image) as List<String>)
        }

    }
}
