/*
 * Collects the checkout details for a cart and keeps them in the companion object's shared order
 * fields, which are cleared on init and then filled from intent extras, spinners, the map and card
 * screens, and the chosen payment option. init reads the "items", "isCash" and "isBank" extras,
 * hides disallowed payment options, loads countries into a country spinner whose choice refills an
 * area spinner, and wires the click handlers. Results from the map and card screens write the
 * delivery location and card id into the shared fields, and any other OK result marks the bank
 * payment complete. When the checks pass, the order button opens ReviewCartActivity without
 * extras, so the order data stays in the companion fields.
 */
package com.brareto.victoriaa.ui.features.cart

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.country_model.City
import com.brareto.victoriaa.data_layer.model.country_model.Country
import com.brareto.victoriaa.data_layer.model.country_model.Data
import com.brareto.victoriaa.domain.core.Constant
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.setSpinner
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.ui.features.banks.BanksActivity
import com.brareto.victoriaa.ui.features.cart.invitaion_cards.SaleCardActivity
import com.brareto.victoriaa.ui.features.map.MapActivity
import com.ixritia.presetntation.helper.tint
import com.ixritia.presetntation.helper.tintView

import kotlinx.android.synthetic.main.activity_confirm_cart.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import timber.log.Timber

class ConfirmCartActivity : ParentActivity() {
    /**
     * These fields belong to the companion object, not to an activity instance, so they outlive
     * the activity and keep their values until initOrder runs again.
     */
    companion object Order {
        var cardId = 0
        var mAreaId: Int = 0
        var mCityId: Int = 0
        var items: String? = ""
        var deliver_address: String? = ""
        var deliver_lat: Double? = 0.0
        var deliver_long: Double? = 0.0
        var notes: String? = ""
        var delivery_price: String? = ""
        var order_price = ""
        var currency = ""
        var price_after_delivery = ""
        var payment = PAYMENT.CASH.name
        /**
         * Resets every order field except currency, which handleData overwrites after the
         * countries load.
         */
        fun initOrder() {
            items = ""
            deliver_address = ""
            deliver_lat = 0.0
            deliver_long = 0.0
            delivery_price = ""
            order_price = ""
            notes = ""
            price_after_delivery = ""
            mCityId = 0
            mAreaId = 0
            cardId = 0
            payment = PAYMENT.CASH.name
        }
    }

    /**
     * These hold the strings read from the intent, and toBoolean treats anything other than a
     * case-insensitive "true" as false.
     */
    private var isBank: String? = "true"
    private var isCash: String? = "true"
    override fun getLayoutResource(): Int {
        return R.layout.activity_confirm_cart;
    }

    /**
     * Request codes that onActivityResult uses to tell map and card results apart; an OK result
     * with any other code counts as a finished bank transfer.
     */
    private val INVIT_CARD = 3000
    private val MAP_CODE = 4000
    /**
     * mCountries holds the names of mData's countries in the same order, for the spinner, and
     * mCities is replaced with the selected country's cities on each country pick.
     */
    private var mData: List<Country> = mutableListOf()
    private var mCountries: List<String> = mutableListOf()
    var mCities: List<City> = mutableListOf()


    override fun init() {
        setToolbarTitle(getString(R.string.complete_order))
        // initOrder must run before items is read from the extras; calling it afterwards would
        // wipe items back to an empty string.
        initOrder()
        items = intent.getStringExtra("items")
        isCash = intent.getStringExtra("isCash")
        isBank = intent.getStringExtra("isBank")
        // setPayments reads isCash and isBank, so it has to come after they are taken from the
        // intent.
        setPayments()
        sendRequest()
        setActions()

    }

    private fun setPayments() {
        // Hides the cash or bank option when its flag is not "true"; the electronic option is
        // never hidden here.
        if (!isCash!!.toBoolean()){
            lay_cash.visibility = View.GONE
        }
        if (!isBank!!.toBoolean()){
            bank_lay.visibility=View.GONE
        }
    }

    /**
     * Each payment option sets payment and then restyles all three options, passing the tapped one
     * first so that it gets the highlighted style.
     */
    private fun setActions() {
        location_area.onClick {
            startActivityForResult(
                Intent(applicationContext, MapActivity::class.java),
                MAP_CODE
            )
        }
        iv_card.onClick {
            startActivityForResult(
                Intent(applicationContext, SaleCardActivity::class.java),
                INVIT_CARD
            )
        }
        activate_btn.onClick {
            if (Util.checkError(et_code, applicationContext)) {
                sendRequestCoupon()
            }
        }

        lay_cash.onClick {
            payment = PAYMENT.CASH.name
            changeLayStyle(
                lay_cash,
                iv,
                title_,
                desc,
                elec_lay,
                iv_elect,
                title_elect,
                tv_elect,
                bank_lay,
                iv_trans,
                title_trans,
                tv_trans
            )
        }
        elec_lay.onClick {
            payment = PAYMENT.VISA.name
            changeLayStyle(
                elec_lay,
                iv_elect,
                title_elect,
                tv_elect,
                lay_cash,
                iv,
                title_,
                desc,
                bank_lay,
                iv_trans,
                title_trans,
                tv_trans
            )
            // Opens the payment URL in a browser, with the loaded user's id as the last path
            // segment; for example, id 42 gives PAYMENT_URL + "/42".
            Util.openUrl(applicationContext, Constant.PAYMENT_URL + "/" + baseRepository.loadUser()?.id)

        }
        bank_lay.onClick {
            payment = PAYMENT.BANK_INCOMPLETE.name
            startActivity(Intent(applicationContext, BanksActivity::class.java))

            changeLayStyle(
                bank_lay,
                iv_trans,
                title_trans,
                tv_trans,
                lay_cash,
                iv,
                title_,
                desc,
                elec_lay,
                iv_elect,
                title_elect,
                tv_elect
            )

        }
        btn_order.onClick {
            // The notes are read only when the order button is tapped, so later edits are stored
            // only on the next tap.
            notes = notes_tv.text.toString()
            // The checks run in this order, and each one runs only if the one before it passed:
            // country, then area, then location.
            if (Util.checkError(spinner_countries, applicationContext))
                if (Util.checkError(spinner_area, applicationContext))
                    if (Util.checkError(location_area, applicationContext)) {
                        // BANK_INCOMPLETE is set when the bank option is tapped and stays until a
                        // result turns it into BANK_COMPLETE. Until then the order is blocked and
                        // a toast asks for the transfer. Where cash is not allowed (its option is
                        // hidden), the CASH default asks for another payment the same way.
                        if (ConfirmCartActivity.payment == PAYMENT.BANK_INCOMPLETE.name) {
                            toasty(getString(R.string.please_enter_transfer), 2)
                        } else if (payment == PAYMENT.CASH.name && !isCash!!.toBoolean()) {
                            toasty(getString(R.string.complete_payment), 2)
                        } else
                            goNext()
                    }
        }
    }

    /**
     * No extras are attached; the next screen gets the order only through the companion fields.
     */
    private fun goNext() {
        startActivity(Intent(applicationContext, ReviewCartActivity::class.java))

    }

    /**
     * Sends the typed code, and the server's message is shown as a toast; the order fields are not
     * changed by the result.
     */
    private fun sendRequestCoupon() {
        cartRepository.addCoupon(et_code.text.toString())
            .subscribeWithLoading(
                onStart = { showProgressDialog() },
                onSuccess = { handleDataCoupon(it.msg) },
                onError = { handleError(it.message) },
                onComplete = {},
            )
    }

    private fun handleDataCoupon(msg: String?) {
        // Hides the progress dialog that onStart showed before the message is displayed.
        hideProgressDialog()
        toasty(msg!!)
    }


    /**
     * The first group gets the selected style, with the box_bg_small background and a white icon
     * and text, and the other two groups get the et_bg background and textColor. Each text view is
     * both tinted and given the same text color.
     */
    private fun changeLayStyle(
        lay: RelativeLayout,
        iv_lay: ImageView,
        tv_lay_head: TextView,
        tv_lay_content: TextView,
        lay2: RelativeLayout,
        iv_lay2: ImageView,
        tv_lay_head2: TextView,
        tv_lay_content2: TextView,
        lay3: RelativeLayout,
        iv_lay3: ImageView,
        tv_lay_head3: TextView,
        tv_lay_content3: TextView
    ) {
        lay.setBackgroundResource(R.drawable.box_bg_small)
        iv_lay.tint(R.color.white)
        tv_lay_head.tintView(R.color.white)
        tv_lay_content.tintView(R.color.white)
        tv_lay_content.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        tv_lay_head.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))

        lay2.setBackgroundResource(R.drawable.et_bg)
        iv_lay2.tint(R.color.textColor)
        tv_lay_head2.tintView(R.color.textColor)
        tv_lay_content2.tintView(R.color.textColor)
        tv_lay_head2.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColor))
        tv_lay_content2.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColor))

        lay3.setBackgroundResource(R.drawable.et_bg)
        iv_lay3.tint(R.color.textColor)
        tv_lay_head3.tintView(R.color.textColor)
        tv_lay_content3.tintView(R.color.textColor)
        tv_lay_head3.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColor))
        tv_lay_content3.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColor))

    }

    /**
     * Runs once from init; onStart shows the progress dialog, and it is hidden again by handleData
     * or handleError.
     */
    private fun sendRequest() {
        cartRepository.countries()
            .subscribeWithLoading(
                onStart = { showProgressDialog() },
                onSuccess = { handleData(it.data) },
                onError = { handleError(it.message) },
                onComplete = {},
            )
    }

    private fun handleError(message: String?) {
        hideProgressDialog()
        // Falls back to the check_internet text when the error has no message.
        toasty(message ?: getString(R.string.check_internet), 2)

    }

    private fun handleData(data: Data) {
        hideProgressDialog()
        // With an empty country list nothing is assigned, the spinners stay unset and currency
        // keeps its previous value.
        if (data.countries.isNotEmpty()) {
            mData = data.countries
            mCountries = data.countries.map {
                it.name!!
            }.toMutableList()
            currency = data.currentCountry?.currency!!
            // On a country pick, mCityId gets that country's id, mCities gets its cities and the
            // area spinner is rebuilt. For example, picking a country with id 5 and cities A (id
            // 11) and B (id 12) sets mCityId to 5, and then picking B sets mAreaId to 12. With
            // duplicate names, [0] takes the first match.
            spinner_countries.setSpinner(mCountries, true) { name ->
                mCityId = data.countries.filter {
                    it.name == name
                }[0].id!!
                mCities = data.countries.filter {
                    it.name == name
                }[0].cities
                spinner_area.setSpinner(mCities.map {
                    it.name!!
                }) { cityName ->
                    mAreaId = mCities.filter {
                        it.name == cityName
                    }[0].id!!
                }
            }


        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; cancelled screens leave the order fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INVIT_CARD) {
                card_tv.text = getString(R.string.detected_card)
                // A missing "card" extra gives 0, the same value initOrder sets.
                cardId = data!!.getIntExtra("card", 0)
            } else if (requestCode == MAP_CODE) {
                // Missing coordinates default to 0.0, the same as the reset values.
                deliver_lat = data!!.getDoubleExtra("lat", 0.0)
                deliver_long = data.getDoubleExtra("lng", 0.0)
                deliver_address = data.getStringExtra("address")
                location_area.setText(deliver_address)
            } else {
                // Any OK result with an unrecognised request code turns the pending bank payment
                // into BANK_COMPLETE, which lets the order button proceed; Timber.wtf logs the new
                // value.
                payment = PAYMENT.BANK_COMPLETE.name
                Timber.wtf(payment)
            }
        }
    }

    /**
     * payment stores these constants by name as strings, so every comparison elsewhere in this
     * class uses .name.
     */
    enum class PAYMENT {
        BANK_COMPLETE,
        BANK_INCOMPLETE,
        CASH,
        VISA
    }
}
