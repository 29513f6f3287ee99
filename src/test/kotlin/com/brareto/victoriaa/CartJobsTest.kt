/*
 * Exercises the cart screen for a fresh user whose cart is filled through productRepository before
 * CartActivity opens. Row buttons change quantities and delete items. The tests check both the
 * figures on screen and what the server stored, read back through cartRepository, and then follow
 * checkout into ConfirmCartActivity. row needs a laid-out view holder for each position, which the
 * tall fixed screen size in @Config leaves room for.
 */
package com.brareto.victoriaa

import android.view.View
import com.brareto.victoriaa.Robo.newUser
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.data_layer.model.cart_model.CartItem
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.features.cart.CartActivity
import com.brareto.victoriaa.ui.features.cart.ConfirmCartActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_cart.*
import kotlinx.android.synthetic.main.item_cart.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CartJobsTest {
    /** A fresh user whose cart holds Blue Cocktail Dress (320) and Pearl Necklace (150) in these quantities. */
    private fun openCart(dress: Int, necklace: Int): CartActivity {
        newUser()
        // Product ids 3 and 12 are the dress and the necklace, and quantities are sent as strings
        // in the JSON body.
        productRepository.addCart("""[{"product_id":"3","quantity":"$dress","type":"buy"},{"product_id":"12","quantity":"$necklace","type":"buy"}]""").blockingFirst()
        val a = start(CartActivity::class.java)
        // Waiting for the shipping text as well as the two rows means the totals have been filled
        // in, not just the list.
        waitUntil(what = "cart") { a.base_rec.adapter!!.itemCount == 2 && a.tv_shipping.text.isNotEmpty() }
        return a
    }

    /**
     * Reads only rows that are laid out; for any other position the holder is null and the !!
     * fails.
     */
    private fun CartActivity.row(pos: Int): View = base_rec.findViewHolderForAdapterPosition(pos)!!.itemView

    /**
     * Name and quantity pairs as the server holds them, used to confirm that edits in the screen
     * were saved.
     */
    private fun quantities() = cartRepository.cart().blockingFirst().body()!!.data!!.products.map { it.name to it.quantity }

    private fun CartActivity.totals() = listOf(tv_total, tv_shipping, tv_total_plus_shipping).map { it.text.toString() }

    @Test
    fun cartPlusMinusDeleteAndCheckout() {
        val a = openCart(1, 1)
        assertEquals(listOf("Blue Cocktail Dress", "1"), a.row(0).run { listOf(tv_name.text.toString(), tv_quant.text.toString()) })
        a.row(0).iv_plus.performClick()
        assertEquals("2", a.row(0).tv_quant.text.toString())
        // The number on screen changes at once, but the save reaches the server later, hence the
        // wait.
        waitUntil(what = "saved") { quantities() == listOf("Blue Cocktail Dress" to 2, "Pearl Necklace" to 1) }
        a.row(1).iv_min.performClick()
        assertEquals("1", a.row(1).tv_quant.text.toString())
        a.row(1).iv_del.performClick()
        waitUntil(what = "removed") { ShadowToast.getTextOfLatestToast() == "Removed from your cart" }
        assertEquals(1, a.base_rec.adapter!!.itemCount)
        assertEquals(listOf("Blue Cocktail Dress" to 2), quantities())
        a.send_btn.performClick()
        var next: android.content.Intent? = null
        waitUntil(what = "confirm screen") { nextStarted()?.also { next = it } != null }
        assertEquals(ConfirmCartActivity::class.java.name, next!!.component!!.className)
        val items = Gson().fromJson(next!!.getStringExtra("items"), Array<CartItem>::class.java).map { it.quantity }
        // Checkout passes the items as JSON with their quantities as strings, and passes both
        // payment options as the string true.
        assertEquals(listOf(listOf("2"), "true", "true"), listOf(items, next!!.getStringExtra("isCash"), next!!.getStringExtra("isBank")))
    }

    @Test
    fun totalsFollowQuantitiesAndMatchServer() {
        val a = openCart(1, 2)
        // 320 + 2 × 150 = 620, and adding 15 shipping gives 635. Figures from the first load print
        // 635 with no decimal, while those the screen recomputes print with .0, as in 485.0.
        assertEquals(listOf("620.0 SAR", "15 SAR", "635 SAR"), a.totals())
        // away to the confirm screen and back
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(a), "controller").pause().stop().restart().resume()
        a.row(1).iv_min.performClick()
        // One necklace fewer: 320 + 150 = 470, plus 15 gives 485.0.
        assertEquals(listOf("470.0 SAR", "15 SAR", "485.0 SAR"), a.totals())
        a.row(0).iv_plus.performClick()
        // A second dress: 640 + 150 = 790, plus 15 gives 805.0.
        assertEquals(listOf("790.0 SAR", "15 SAR", "805.0 SAR"), a.totals())
        waitUntil(what = "saved") { quantities() == listOf("Blue Cocktail Dress" to 2, "Pearl Necklace" to 1) }
        a.row(0).iv_del.performClick()
        // Deleting the dress leaves 150 and 165.0 on screen before the removal toast appears.
        assertEquals(listOf("150.0 SAR", "15 SAR", "165.0 SAR"), a.totals())
        waitUntil(what = "removed") { ShadowToast.getTextOfLatestToast() == "Removed from your cart" }
        // A new screen loads its figures from the server again, so the total prints as 165 with no
        // decimal.
        val b = start(CartActivity::class.java)
        waitUntil(what = "cart") { b.tv_shipping.text.isNotEmpty() }
        assertEquals(listOf("150.0 SAR", "15 SAR", "165 SAR"), b.totals())
    }
}
