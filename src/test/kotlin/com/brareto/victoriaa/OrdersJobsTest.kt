/*
 * Covers the orders tab and order details against seed orders and fresh accounts. It checks the
 * login gate, open and finished tabs, the error toast, the empty state and reload on resume, and
 * the chat-hours dialog and its loss on recreation. It also cancels a just-placed order.
 */
package com.brareto.victoriaa

import android.content.Intent
import android.view.View
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.rows
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.domain.repository.order_repository.orderRepository
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.dialog.TimesDialogFragment
import com.brareto.victoriaa.ui.features.chat.ChatActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.main.orders.MyOrders
import com.brareto.victoriaa.ui.features.main.orders.OrderDetailsActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.android.synthetic.main.item_order.view.*
import kotlinx.android.synthetic.main.my_orders.view.*
import kotlinx.android.synthetic.main.time_dialog.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class OrdersJobsTest {
    /**
     * The cast picks putExtra's Serializable overload, so the id is stored as a boxed Integer. The
     * wait ends when the loaded order's id appears.
     */
    private fun details(id: Int) = start(OrderDetailsActivity::class.java,
        Intent(app, OrderDetailsActivity::class.java).putExtra("order_id", id as Serializable)).also { a ->
        waitUntil(what = "order $id") { a.tv_order_id.text == "$id" }
    }

    @Test
    fun myOrdersByStateAndOpenOne() {
        // While logged out, choosing orders only shows the login_first snackbar and keeps the
        // current fragment.
        baseRepository.logout()
        val main = start(MainActivity::class.java)
        main.nav.selectedItemId = R.id.orders
        waitUntil(what = "login hint") { Robo.snack(main) == app.getString(R.string.login_first) }
        assertFalse(main.supportFragmentManager.findFragmentById(R.id.container) is MyOrders)
        Robo.login()
        main.nav.selectedItemId = R.id.orders
        // Once logged in, the same choice switches at once; otherwise this cast throws.
        val orders = main.supportFragmentManager.findFragmentById(R.id.container) as MyOrders
        // Both lambdas are evaluated again on each poll, so they see rows that arrive later.
        val ids = { rows(orders.mRec!!).map { it.tv_id.text.toString() } }
        val order = { id: Int -> app.getString(R.string.order) + " " + id }
        // For the seed user, order 3 is listed under open and order 2 only under finished (tab 1).
        waitUntil(what = "open orders") { order(3) in ids() }
        assertFalse(order(2) in ids())
        orders.requireView().tab_content.getTabAt(1)!!.select()
        waitUntil(what = "finished orders") { order(2) in ids() }
        assertFalse(order(3) in ids())
        rows(orders.mRec!!).first { it.tv_id.text == order(2) }.performClick()
        val next = nextStarted()!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("order_id", 0))
        // Reloading tab 0 with a dropped connection shows check_internet and hides the shimmer.
        Robo.failing { orders.requireView().tab_content.getTabAt(0)!!.select() }
        waitUntil(what = "error toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_internet) }
        assertEquals(View.GONE, orders.mShimmer!!.visibility)
    }

    /**
     * Robo.start returns only the activity, so the ActivityController is read from the shadow's
     * private field to drive the lifecycle. After recreate, its get() returns the new instance.
     */
    private fun controller(a: android.app.Activity) = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(a), "controller")

    /** A new user's one open order; the finished tab is empty. */
    @Test
    fun myOrdersEmptyTabAndResume() {
        // The new user places one cash order through the repositories, so the finished tab has
        // nothing.
        Robo.newUser()
        productRepository.addCart("[{\"product_id\":12,\"quantity\":1}]").blockingFirst()
        cartRepository.confirmCart("", "1", "1", "0", "Olaya St", "24.7", "46.7", "cash", "", "", "").blockingFirst()
        val main = start(MainActivity::class.java)
        main.nav.selectedItemId = R.id.orders
        val orders = main.supportFragmentManager.findFragmentById(R.id.container) as MyOrders
        val count = { orders.mRec!!.adapter!!.itemCount }
        waitUntil(what = "open order") { count() == 1 }
        orders.requireView().tab_content.getTabAt(1)!!.select()
        waitUntil(what = "empty state") { orders.mLayEmpty!!.visibility == View.VISIBLE }
        assertEquals(0, count())
        // Stepping through pause, stop, restart and resume makes the fragment reload. The finished
        // tab must still be empty once the shimmer hides.
        controller(main).pause().stop().restart().resume()
        waitUntil(what = "reloaded") { orders.mShimmer!!.visibility == View.GONE }
        assertEquals(0, count())
    }

    @Test
    fun orderDetailsChatAndCancel() {
        Robo.login()
        var a = details(3)
        // Order 3 is in progress: steps and chat are shown, and cancel is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(a.step_lay, a.btn_chat, a.cancel_btn).map { it.visibility })
        assertEquals(1, a.mRec!!.adapter!!.itemCount)
        assertEquals("255.0 SAR", a.tv_order_total_after_delivery.text)
        // Each call taps chat, runs the looper so the TimesDialogFragment is added, and returns
        // its only instance's view.
        val dialog = {
            a.btn_chat.performClick()
            waitUntil { true }
            a.supportFragmentManager.fragments.filterIsInstance<TimesDialogFragment>().single().requireView()
        }
        dialog().let {
            assertTrue(it.tv_times.text.startsWith("We work every day"))
            // Back closes the dialog without starting chat, which the next line checks.
            it.back_btn.performClick()
        }
        assertNull(nextStarted())
        // Next opens ChatActivity with CONV_ID set to the order id, 3.
        dialog().next_btn.performClick()
        val chat = nextStarted()!!
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(3, chat.getIntExtra(ChatActivity.Key.CONV_ID.name, 0))
        a.btn_chat.performClick()
        // The dialog is left open across recreate. The polled condition needs a new instance with
        // no TimesDialogFragment, so the dialog is not brought back.
        a.recreate()
        waitUntil(what = "restored dialog closed") {
            (controller(a).get() as OrderDetailsActivity).let { it !== a && it.supportFragmentManager.fragments.none { f -> f is TimesDialogFragment } }
        }

        productRepository.addCart("[{\"product_id\":12,\"quantity\":1}]").blockingFirst()
        cartRepository.confirmCart("", "1", "1", "0", "Olaya St", "24.7", "46.7", "cash", "", "", "").blockingFirst()
        // The test takes the first entry of myOrders as the order just placed.
        val id = orderRepository.myOrders().blockingFirst().body()!!.data.first().id!!
        a = details(id)
        // A just-placed order shows cancel and hides steps and chat. Cancelling closes the screen,
        // and the server's status becomes "closed".
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(a.step_lay, a.btn_chat, a.cancel_btn).map { it.visibility })
        a.cancel_btn.performClick()
        waitUntil(what = "cancelled") { a.isFinishing }
        assertEquals("Your order was cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals("closed", orderRepository.orderDetails("$id").blockingFirst().body()!!.data!!.status)
    }
}
