/*
 * Drives checkout end to end under Robolectric: the cart hands off to the confirm screen, which
 * opens map, card and bank screens and then leads to review and placing the order. Each screen is
 * started with Robo.start and runs against the local ShopServer through the app's own
 * repositories, and the test polls the main looper for replies. Robolectric does not run the
 * activities the app starts, so the tests start those screens themselves and pass their results
 * back with receiveResult. After each step the tests read the fields of ConfirmCartActivity.Order,
 * imported as order. nextStarted consumes the app's queue of started intents, and lastStarted also
 * clears it, so a later assertNull(nextStarted()) only sees starts made after that point.
 */
package com.brareto.victoriaa

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Environment.DIRECTORY_PICTURES
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListView
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.domain.core.Constant
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.order_repository.orderRepository
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.features.banks.BanksActivity
import com.brareto.victoriaa.ui.features.banks.CompletePaymentActivity
import com.brareto.victoriaa.ui.features.cart.CartActivity
import com.brareto.victoriaa.ui.features.cart.ConfirmCartActivity
import com.brareto.victoriaa.ui.features.cart.ReviewCartActivity
import com.brareto.victoriaa.ui.features.cart.invitaion_cards.SaleCardActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.map.MapActivity
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_complete_payment.*
import kotlinx.android.synthetic.main.activity_confirm_cart.*
import kotlinx.android.synthetic.main.activity_review_cart.*
import kotlinx.android.synthetic.main.invitation_item.view.*
import kotlinx.android.synthetic.main.item_banks.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File
import com.brareto.victoriaa.ui.features.cart.ConfirmCartActivity.Order as order
import kotlinx.android.synthetic.main.activity_banks.check_terms as terms
import kotlinx.android.synthetic.main.activity_banks.next_btn as bankNext
import kotlinx.android.synthetic.main.activity_sale_card.base_rec as cards
import kotlinx.android.synthetic.main.activity_sale_card.confirm_btn as cardOk

@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest {
    /**
     * Expected texts come from resources, so the assertions follow whatever strings the app ships.
     */
    private fun str(id: Int) = app.getString(id)
    /**
     * Throws if nothing was started, then drops any older queued starts. In
     * cashNotAllowedAsksForAnotherPayment, for example, the map start left by located() is read
     * here, and the queue is emptied before the visa step.
     */
    private fun lastStarted() = nextStarted()!!.also { shadowOf(app).clearNextStartedActivities() }
    /**
     * Coupon and order replies come back on network threads, so the latest toast is polled rather
     * than read once.
     */
    private fun toastIs(text: String) = waitUntil(what = text) { getTextOfLatestToast() == text }

    /** The extras CartActivity puts when the cart's checkout succeeds. */
    private fun checkout(items: String = "[]", isBank: String = "true") =
        Intent(app, ConfirmCartActivity::class.java).putExtra("items", items).putExtra("isCash", "true").putExtra("isBank", isBank)

    /**
     * Countries are filled from the server, so the screen is only usable once the country field
     * has text. The default intent has an empty item list and allows both cash and bank.
     */
    private fun confirm(intent: Intent = checkout()) = start(ConfirmCartActivity::class.java, intent)
        .also { c -> waitUntil(what = "countries") { c.spinner_countries.text.isNotEmpty() } }

    /** A new user with two of product 1 (450 SAR) in the cart, on the confirm screen the cart's checkout opens. */
    private fun fromCart(): ConfirmCartActivity {
        // A fresh account keeps the cart down to the single line added below.
        Robo.newUser()
        // Uses blockingFirst so the line is on the server before CartActivity loads the cart.
        productRepository.addCart("""[{"product_id":1,"quantity":2}]""").blockingFirst()
        val cart = start(CartActivity::class.java)
        // send_btn is clicked only after the items have arrived, so checkout has something to
        // send.
        waitUntil(what = "cart") { cart.mEditItems.isNotEmpty() }
        cart.findViewById<View>(R.id.send_btn).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStarted below can still take
        // it. The confirm screen then gets the extras the cart really built, not the ones from
        // checkout().
        waitUntil(what = "confirm screen") { shadowOf(app).peekNextStartedActivity() != null }
        return confirm(nextStarted()!!)
    }

    /**
     * Clicking the field opens its dropdown, and the latest ListPopupWindow's list then stands for
     * it. Row i is built from the adapter and clicked, which fires the field's item listener. If
     * the click opens no popup, the list lookup throws.
     */
    private fun pick(v: AutoCompleteTextView, i: Int) {
        v.performClick()
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        list.performItemClick(list.adapter.getView(i, null, list), i, 0)
    }

    /** Riyadh and the address the map screen returns (request 4000). */
    private fun located(c: ConfirmCartActivity) {
        // Area index 0 is picked before the location, so only the address is left for the order
        // button to check.
        pick(c.spinner_area, 0)
        c.location_area.performClick()
        // The map screen is started for a result. It is never run; instead its reply of lat, lng
        // and address is handed straight to onActivityResult.
        val asked = shadowOf(c).nextStartedActivityForResult
        assertEquals(MapActivity::class.java.name, asked.intent.component!!.className)
        shadowOf(c).receiveResult(asked.intent, RESULT_OK,
            Intent().putExtra("lat", 24.8).putExtra("lng", 46.7).putExtra("address", "Olaya St, Riyadh"))
    }

    /**
     * With a valid form the order button starts ReviewCartActivity. The test starts it from that
     * intent and waits until the totals are filled in.
     */
    private fun review(c: ConfirmCartActivity): ReviewCartActivity {
        c.btn_order.performClick()
        return start(ReviewCartActivity::class.java, lastStarted()).also { r ->
            waitUntil(what = "review") { r.tv_total.text.isNotEmpty() }
        }
    }

    @Test
    fun confirmOrder() {
        val c = fromCart()
        // Before anything is picked, the country is already the first one the server sent.
        assertEquals("Saudi Arabia", c.spinner_countries.text.toString())
        // Area index 1 maps to city 1 and area 2, as the next line checks.
        pick(c.spinner_area, 1)
        assertEquals(listOf(1, 2), listOf(order.mCityId, order.mAreaId))
        // With no location yet, clicking order only marks the location field, and nothing is
        // started.
        c.btn_order.performClick()
        assertEquals(str(R.string.required_field), c.location_area.error)
        assertNull(nextStarted())
        located(c)
        assertEquals("Olaya St, Riyadh", c.location_area.text.toString())
        assertEquals(24.8, order.deliver_lat!!, 0.0)
        // An unknown code brings an error toast. Later "save10" here and "SAVE10" in another test
        // are both accepted.
        c.et_code.setText("SAVE99")
        c.activate_btn.performClick()
        toastIs("Invalid coupon")
        c.et_code.setText("save10")
        c.activate_btn.performClick()
        toastIs("Coupon applied: 10% off")
        // The payment is whichever option was clicked last: VISA first, then back to CASH.
        c.elec_lay.performClick()
        assertEquals(ConfirmCartActivity.PAYMENT.VISA.name, order.payment)
        c.lay_cash.performClick()
        assertEquals(ConfirmCartActivity.PAYMENT.CASH.name, order.payment)
        c.btn_order.performClick()
        assertEquals(ReviewCartActivity::class.java.name, lastStarted().component!!.className)
    }

    /**
     * The card picker runs twice: first with the network down, then with three cards, two of them
     * checked.
     */
    @Test
    fun chooseInvitationCard() {
        val c = confirm()
        // Every Retrofit call made while the screen starts fails as a dropped connection, which
        // ends in the check_internet toast.
        Robo.failing { start(SaleCardActivity::class.java) }
        toastIs(str(R.string.check_internet))
        c.iv_card.performClick()
        val asked = shadowOf(c).nextStartedActivityForResult
        val s = start(SaleCardActivity::class.java, asked.intent)
        waitUntil(what = "cards") { s.cards.adapter!!.itemCount == 3 }
        // Confirming with no card checked leaves the picker open.
        s.cardOk.performClick()
        assertFalse(s.isFinishing)
        Robo.rows(s.cards)[0].checkBox_inv.performClick()
        Robo.rows(s.cards)[1].checkBox_inv.performClick()
        // Lays the list out again after the checkbox clicks; the rows it returns are not used.
        Robo.rows(s.cards)
        assertTrue(s.cardOk.isEnabled)
        s.cardOk.performClick()
        // The picker's result code and data are passed back to the confirm screen's
        // onActivityResult.
        shadowOf(c).receiveResult(asked.intent, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        assertEquals(str(R.string.detected_card), c.card_tv.text.toString())
        // After rows 0 and 1 are checked in that order, the test expects cardId to be 2.
        assertEquals(2, order.cardId)
    }

    /**
     * Bank transfer path: pick a bank, accept the terms, fill in the transfer, attach a receipt
     * image and send it.
     */
    @Test
    fun payByBankTransfer() {
        Robo.login()
        val c = confirm()
        c.bank_lay.performClick()
        // BanksActivity is started normally, not for a result, so it is read from the app queue.
        val banks = start(BanksActivity::class.java, lastStarted())
        waitUntil(what = "banks") { banks.mRec!!.adapter!!.itemCount == 2 }
        // Without a measure and layout pass, the RecyclerView has no view holders to look up.
        banks.mRec!!.measure(0, 0)
        banks.mRec!!.layout(0, 0, 1000, 2000)
        assertEquals("National Bank", banks.mRec!!.findViewHolderForAdapterPosition(0)!!.itemView.tv_bank_name.text.toString())
        // The next button stays disabled until the terms box is checked.
        assertFalse(banks.bankNext.isEnabled)
        banks.terms.performClick()
        assertTrue(banks.bankNext.isEnabled)
        banks.bankNext.performClick()
        val pay = start(CompletePaymentActivity::class.java, shadowOf(banks).nextStartedActivityForResult.intent)
        pay.et_name.setText("Sara Ali")
        pay.et_bank.setText("National Bank")
        pay.et_number.setText("1234567890")
        pay.et_paid.setText("925")
        // Sending the form with no image shows the attach_img toast.
        pay.btn_confirm.performClick()
        assertEquals(str(R.string.attach_img), getTextOfLatestToast())
        // When the camera permission is denied, no picker is started.
        pay.onRequestPermissionsResult(0, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(PERMISSION_DENIED))
        assertNull(shadowOf(pay).nextStartedActivityForResult)
        // Puts one file in the app's pictures folder so the picker has an entry to list.
        File(app.getExternalFilesDir(DIRECTORY_PICTURES), "receipt.png").writeBytes(byteArrayOf(1, 2, 3))
        pay.iv_tranfer.performClick()
        val pick = shadowOf(pay).nextStartedActivityForResult
        val pix = start(Pix::class.java, pick.intent)
        (pix.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        shadowOf(pay).receiveResult(pick.intent, shadowOf(pix).resultCode, shadowOf(pix).resultIntent)
        pay.btn_confirm.performClick()
        // The screen closes once the server has taken the transfer.
        waitUntil(what = "transfer sent") { pay.isFinishing }
        assertEquals("Your transfer was sent for review", getTextOfLatestToast())
        assertEquals(ConfirmCartActivity.PAYMENT.BANK_COMPLETE.name, order.payment)
        // Starting review with no intent still shows the bank payment, because it reads the
        // payment from ConfirmCartActivity.Order.
        val r = start(ReviewCartActivity::class.java)
        waitUntil(what = "review") { r.tv_payment.text.isNotEmpty() }
        assertEquals(str(R.string.payment_bank), r.tv_payment.text.toString())
    }

    /**
     * Places a cash order from a two-item cart and checks the server's record of it.
     */
    @Test
    fun reviewAndPlaceOrder() {
        val c = fromCart()
        located(c)
        c.notes_tv.setText("Ring twice")
        val r = review(c)
        assertEquals("Olaya St, Riyadh", r.tv_address.text.toString())
        assertEquals(str(R.string.payment_at_cash), r.tv_payment.text.toString())
        // Two items at 450 give 900.0, plus 25 shipping, for a total of 925. The subtotal is shown
        // with a decimal part and the other two without.
        assertEquals(listOf("900.0 SAR", "25 SAR", "925 SAR"), listOf(r.tv_total, r.tv_shipping, r.tv_total_plus_shipping).map { it.text.toString() })
        assertEquals(1, r.mRec!!.adapter!!.itemCount)
        // With a dropped connection, sending the order only shows check_internet.
        Robo.failing { r.send_btn.performClick() }
        toastIs(str(R.string.check_internet))
        // Splitting the log on the event text gives one more part than there are occurrences, so
        // any growth in the size means a new event was logged.
        val before = ShopServer.LOG.readText().split("NEW_ORDER {\"branch_id\":\"3\"}").size
        r.send_btn.performClick()
        waitUntil(what = "main screen") { r.isFinishing }
        assertEquals("Your order was placed", getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, lastStarted().component!!.className)
        // A new user has exactly one order, so single() fails if this order was stored twice or
        // not at all.
        val mine = orderRepository.myOrders().blockingFirst().body()!!.data.single()
        // The stored order price leaves out the 25 shipping, which is kept separately.
        assertEquals(listOf(900f, 25f), listOf(mine.order_price, mine.delivery_price))
        val details = orderRepository.orderDetails(mine.id.toString()).blockingFirst().body()!!.data!!
        assertEquals(listOf("cash", "Olaya St, Riyadh", "Ring twice"), listOf(details.payment_type, details.deliver_address, details.notes))
        // The event is written after the order is placed, so the log is polled.
        waitUntil(what = "newOrder event") { ShopServer.LOG.readText().split("NEW_ORDER {\"branch_id\":\"3\"}").size > before }
    }

    @Test
    fun visaAndCouponDecideWhatReviewShowsAndSends() {
        val c = fromCart()
        located(c)
        // Activating an empty code only marks the field as required.
        c.activate_btn.performClick()
        assertEquals(str(R.string.required_field), c.et_code.error)
        c.et_code.setText("SAVE10")
        c.activate_btn.performClick()
        toastIs("Coupon applied: 10% off")
        c.elec_lay.performClick()
        // Choosing visa opens PAYMENT_URL followed by the logged-in user's id.
        assertEquals(Constant.PAYMENT_URL + "/" + baseRepository.loadUser()!!.id, lastStarted().dataString)
        val r = review(c)
        assertEquals(str(R.string.payment_elect), r.tv_payment.text.toString())
        // A 10% coupon on 900 leaves 810.0, and 810 is also the price the server stores.
        assertEquals("810.0 SAR", r.tv_total.text.toString())
        r.send_btn.performClick()
        waitUntil(what = "order placed") { r.isFinishing }
        val mine = orderRepository.myOrders().blockingFirst().body()!!.data.single()
        assertEquals(810f, mine.order_price)
        assertEquals("visa", orderRepository.orderDetails(mine.id.toString()).blockingFirst().body()!!.data!!.payment_type)
    }

    @Test
    fun bankWithoutTransferAsksForIt() {
        val c = confirm()
        located(c)
        // Choosing bank only opens the bank list; the payment stays incomplete until a transfer is
        // sent.
        c.bank_lay.performClick()
        assertEquals(BanksActivity::class.java.name, lastStarted().component!!.className)
        // Ordering before any transfer shows please_enter_transfer, and nothing is started.
        c.btn_order.performClick()
        assertEquals(str(R.string.please_enter_transfer), getTextOfLatestToast())
        assertNull(nextStarted())
        c.lay_cash.performClick()
        c.btn_order.performClick()
        assertEquals(ReviewCartActivity::class.java.name, lastStarted().component!!.className)
    }

    @Test
    fun cashNotAllowedAsksForAnotherPayment() {
        // When isCash is "false", the cash option is hidden.
        val c = confirm(checkout().putExtra("isCash", "false"))
        assertEquals(View.GONE, c.lay_cash.visibility)
        located(c)
        // With no payment chosen, clicking order shows complete_payment.
        c.btn_order.performClick()
        assertEquals(str(R.string.complete_payment), getTextOfLatestToast())
        assertEquals(MapActivity::class.java.name, lastStarted().component!!.className)
        c.elec_lay.performClick()
        // Throws away the payment page start so the next read sees only the review screen.
        lastStarted()
        c.btn_order.performClick()
        assertEquals(ReviewCartActivity::class.java.name, lastStarted().component!!.className)
    }

    @Test
    fun otherCountryNeedsItsCityAndHiddenBankOption() {
        // When isBank is "false", the bank option is hidden and cash stays.
        val c = confirm(checkout(isBank = "false"))
        assertEquals(View.GONE, c.bank_lay.visibility)
        assertEquals(View.VISIBLE, c.lay_cash.visibility)
        pick(c.spinner_area, 0)
        // Changing the country clears the area already picked.
        pick(c.spinner_countries, 1)
        assertEquals("", c.spinner_area.text.toString())
        // The location is typed in directly, so the area is the only missing field.
        c.location_area.setText("Somewhere")
        c.btn_order.performClick()
        assertEquals(str(R.string.required_field), c.spinner_area.error)
        assertNull(nextStarted())
        pick(c.spinner_area, 0)
        // Area 0 of the second country gives city 2 and area 3.
        assertEquals(listOf(2, 3), listOf(order.mCityId, order.mAreaId))
    }
}
