/*
 * Covers category product lists, search, product details and rating against ShopServer's
 * catalogue. Lists are read with row, which creates and binds a fresh view holder for a position
 * so that rows off screen can be read too; names is built on row. Search boxes are filled through
 * type, which waits half a second first. sort picks an entry from the popup opened by the filter
 * icon. The failure tests run requests inside Robo.failing, with answers such as dropped or
 * httpError, and check that every loading view settles on the empty page.
 */
package com.brareto.victoriaa

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.newUser
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.dialog.CartDialogFragment
import com.brareto.victoriaa.ui.features.cart.CartActivity
import com.brareto.victoriaa.ui.features.proudcts.ProductDetailsActivity
import com.brareto.victoriaa.ui.features.proudcts.ProductsActivity
import com.brareto.victoriaa.ui.features.proudcts.RateActivity
import com.brareto.victoriaa.ui.features.search.SearchActivity
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_product_details.*
import kotlinx.android.synthetic.main.activity_products.*
import kotlinx.android.synthetic.main.activity_rate.*
import kotlinx.android.synthetic.main.item_product.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {
    /** The row at [pos] as the adapter binds it (a fresh holder, so rows off screen count too). */
    private fun row(rec: RecyclerView, pos: Int): View {
        // The cast allows createViewHolder and bindViewHolder to be called with a plain
        // ViewHolder. View type 0 is used for every position.
        @Suppress("UNCHECKED_CAST") val a = rec.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(rec, 0).also { a.bindViewHolder(it, pos) }.itemView
    }

    private fun names(rec: RecyclerView) = (0 until rec.adapter!!.itemCount).map { row(rec, it).tv_item_name.text.toString() }

    /** Types a moment after the screen opens, as a user does: the box's first value, which the search skips, passes its debounce first. */
    private fun type(et: EditText, text: String) {
        // Waits on the wall clock until 500 ms have passed before setting the text.
        val t = System.currentTimeMillis() + 500
        waitUntil { System.currentTimeMillis() > t }
        et.setText(text)
    }

    private fun sort(a: android.app.Activity, id: Int) {
        a.iv_filter.performClick()
        // The filter icon opens a popup window, and the sort entry is clicked by its view id
        // inside that window's content.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    @Test
    fun productsOfCategoryPageSearchAndSort() {
        // Category 1 returns six products per page. Scrolling well down asks for page 2, which
        // brings the list to eight.
        val a = start(ProductsActivity::class.java, Intent(app, ProductsActivity::class.java).putExtra("cat_id", 1))
        waitUntil(what = "page 1") { a.base_rec.adapter!!.itemCount == 6 }
        a.base_rec.scrollBy(0, 5000)
        waitUntil(what = "page 2") { a.base_rec.adapter!!.itemCount == 8 }
        assertEquals("Beige Maxi Dress", names(a.base_rec)[7])
        // Abaya matches nothing in this category and gives the empty page with no_search_result,
        // while Dress brings back six rows.
        type(a.et_search, "Abaya")
        waitUntil(what = "no result") { a.lay_empty_base.isShown }
        assertEquals(a.getString(R.string.no_search_result), a.tv_empty.text.toString())
        type(a.et_search, "Dress")
        waitUntil(what = "search") { a.base_rec.adapter!!.itemCount == 6 && !a.lay_empty_base.isShown }
        sort(a, R.id.tv_h_price)
        // Sorting by highest price puts White Wedding Dress first at 2200 SAR. Clicking the second
        // row opens product id 7.
        waitUntil(what = "sorted") { names(a.base_rec).firstOrNull() == "White Wedding Dress" }
        assertEquals("2200 SAR", row(a.base_rec, 0).tv_item_price.text.toString())
        row(a.base_rec, 1).performClick()
        assertEquals(7, nextStarted()!!.getIntExtra("product_id", 0))
    }

    @Test
    fun productsLoadFailureShowsErrorPage() {
        // start runs inside Robo.failing, so the first load fails; the empty page shows and the
        // shimmer is gone.
        val a = Robo.failing { start(ProductsActivity::class.java, Intent(app, ProductsActivity::class.java).putExtra("cat_id", 1)) }
        waitUntil(what = "error page") { a.lay_empty_base.isShown && a.shimmer_load.visibility == View.GONE }
    }

    @Test
    fun productsSearchFailureEndsLoading() {
        val a = start(ProductsActivity::class.java, Intent(app, ProductsActivity::class.java).putExtra("cat_id", 1))
        // For each failing answer, a working search runs first so the failure hits a loaded list.
        // Afterwards the empty page shows, the filter is enabled again, and the progress view is
        // back to INVISIBLE.
        for (answer in listOf(Robo.dropped, Robo.httpError)) {
            type(a.et_search, "Silk")
            waitUntil(what = "silk") { a.base_rec.adapter!!.itemCount == 1 && !a.lay_empty_base.isShown }
            Robo.failing(answer) {
                type(a.et_search, "Dress")
                waitUntil(what = "error page") { a.lay_empty_base.isShown && a.iv_filter.isEnabled && a.load_progress.visibility == View.INVISIBLE }
            }
        }
    }

    @Test
    fun searchHighlightsKeyAndFilters() {
        val a = start(SearchActivity::class.java)
        type(a.et_search, "qqq")
        waitUntil(what = "no result") { a.lay_empty_base.isShown }
        assertEquals(a.getString(R.string.no_search_result), a.tv_empty.text.toString())
        type(a.et_search, "Silk")
        waitUntil(what = "results") { a.base_rec.adapter!!.itemCount == 1 && !a.lay_empty_base.isShown }
        // The search key is coloured: in Green Silk Dress, Silk spans characters 6 to 10, with the
        // end exclusive.
        val name = row(a.base_rec, 0).tv_item_name.text as Spanned
        assertEquals("Green Silk Dress", name.toString())
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals(6 to 10, name.getSpanStart(span) to name.getSpanEnd(span))
        type(a.et_search, "Abaya")
        waitUntil(what = "abayas") { names(a.base_rec).size == 3 }
        // Sorting by lowest price orders the three abayas.
        sort(a, R.id.tv_m_price)
        waitUntil(what = "cheapest first") { names(a.base_rec) == listOf("Black Classic Abaya", "Grey Open Abaya", "Embroidered Abaya") }
    }

    @Test
    fun searchFailureEndsLoading() {
        val a = start(SearchActivity::class.java)
        for (answer in listOf(Robo.dropped, Robo.httpError)) {
            type(a.et_search, "Abaya")
            waitUntil(what = "abayas") { a.base_rec.adapter!!.itemCount == 3 && !a.lay_empty_base.isShown }
            Robo.failing(answer) {
                type(a.et_search, "Silk")
                waitUntil(what = "error page") {
                    a.lay_empty_base.isShown && a.shimmer_load.visibility == View.GONE && a.iv_filter.isEnabled && a.load_progress.visibility == View.INVISIBLE
                }
            }
        }
    }

    @Test
    fun newSearchDropsLateReplyOfOldOne() {
        val a = start(SearchActivity::class.java)
        val late = PublishSubject.create<Any>()
        // late is handed to Robo.failing as the answer, and the wait ends once it has an observer.
        // At that point the Silk request is out but has no reply.
        Robo.failing(late) { type(a.et_search, "Silk"); waitUntil(what = "silk asked") { late.hasObservers() } }
        type(a.et_search, "Abaya")
        waitUntil(what = "abayas") { a.base_rec.adapter!!.itemCount == 3 }
        // A real Silk reply is pushed only after the Abaya results are shown, and the list must
        // still hold the three abayas.
        late.onNext(productRepository.search("Silk").blockingFirst())
        // idle runs whatever main-thread work the late reply posted, so the count is checked after
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, a.base_rec.adapter!!.itemCount)
    }

    @Test
    fun pagingAppendsAndEndsPastLastPage() {
        val a = start(SearchActivity::class.java)
        type(a.et_search, "Dress")
        waitUntil(what = "page 1") { a.base_rec.adapter!!.itemCount == 6 }
        val first = names(a.base_rec)
        a.base_rec.scrollBy(0, 5000)
        waitUntil(what = "page 2") { a.base_rec.adapter!!.itemCount == 8 }
        // Page 2 appends: the first six names stay in place and two new ones follow.
        assertEquals(first, names(a.base_rec).take(6))
        assertEquals(listOf("Gold Sequin Dress", "Beige Maxi Dress"), names(a.base_rec).drop(6))
        // Page 3 has nothing. The progress view shows while it is asked for and hides once it is
        // answered, and the list stays at eight with no empty page.
        a.base_rec.scrollBy(0, 5000)
        assertEquals(View.VISIBLE, a.load_progress.visibility)
        waitUntil(what = "page 3 answered") { a.load_progress.visibility == View.INVISIBLE }
        assertEquals(8, a.base_rec.adapter!!.itemCount)
        assertFalse(a.lay_empty_base.isShown)
    }

    @Test
    fun productDetailsRentAndAddToCart() {
        preferencesGateway.clearAll() // the repositories keep an earlier test's session: start as a guest
        val a = start(ProductDetailsActivity::class.java, Intent(app, ProductDetailsActivity::class.java).putExtra("product_id", 1))
        waitUntil(what = "product") { a.tv_name.text.toString() == "Red Evening Dress" }
        assertEquals("450.0 SAR", a.tv_price.text.toString())
        assertEquals("Red", a.spinner_options.text.toString())
        assertEquals(7, a.rec_sim.adapter!!.itemCount)
        a.cart_btn.performClick()
        // As a guest, add to cart shows a login_first snackbar. After newUser, the same screen
        // acts for the new account.
        waitUntil(what = "log in first") { a.findViewById<TextView>(R.id.snackbar_text)?.text == a.getString(R.string.login_first) }
        newUser()
        // Starting from 1, plus twice and minus once leaves 2.
        a.iv_plus.performClick(); a.iv_plus.performClick(); a.iv_min.performClick()
        assertEquals("2", a.tv_quant.text.toString())
        a.rent_btn.performClick()
        a.cart_btn.performClick()
        // In rent mode, adding without a date puts detect_rent_date on the calendar field and adds
        // nothing.
        assertEquals(a.getString(R.string.detect_rent_date), a.et_calendar.error)
        a.et_calendar.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picked date shows as 2030-01-15, because DatePickerDialog months start at 0 for
        // January.
        waitUntil(what = "date") { a.et_calendar.text.toString() == "2030-01-15" }
        // Passing false as the filter sets the option text without opening the dropdown.
        a.spinner_options.setText("Wine", false)
        a.cart_btn.performClick()
        var dialog: CartDialogFragment? = null
        // The dialog is a fragment, so the test waits until its view exists before reading the
        // message.
        waitUntil(what = "cart dialog") { a.supportFragmentManager.fragments.filterIsInstance<CartDialogFragment>().firstOrNull()?.also { dialog = it }?.view != null }
        assertEquals("Added to your cart", dialog!!.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        // The dialog's button opens CartActivity and finishes the details screen. The server's
        // cart then holds one rent item with the chosen quantity, date and option.
        dialog!!.requireView().findViewById<View>(R.id.add_cart_btn).performClick()
        assertEquals(CartActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(a.isFinishing)
        val item = cartRepository.cart().blockingFirst().body()!!.data!!.products.single()
        assertEquals(listOf("Red Evening Dress", 2, "rent", "2030-01-15", "Wine"), listOf(item.name, item.quantity, item.type, item.rent_date, item.option[0].name))
    }

    @Test
    fun rentOnlyProductStartsOnRent() {
        // Product 14 is rent only, so the buy button is gone and the date field shows from the
        // start.
        val a = start(ProductDetailsActivity::class.java, Intent(app, ProductDetailsActivity::class.java).putExtra("product_id", 14))
        waitUntil(what = "product") { a.tv_name.text.toString() == "Flower Arch" }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(a.buy_btn.visibility, a.et_calendar.visibility))
    }

    @Test
    fun rateProductSendsChosenRating() {
        newUser()
        val d = start(ProductDetailsActivity::class.java, Intent(app, ProductDetailsActivity::class.java).putExtra("product_id", 1))
        waitUntil(what = "product") { d.tv_name.text.isNotEmpty() }
        // The server's rating count and average are read before rating, to compute what they must
        // become.
        val before = productRepository.product(1).blockingFirst().body()!!.data!!
        val n = before.num_rating!!.toInt()
        d.rate_lay.performClick()
        val a = start(RateActivity::class.java, nextStarted())
        // The rate screen shows the average as a Float string and the count in brackets, for
        // example (3).
        assertEquals(before.rate!!.toFloat().toString(), a.tv_rate.text.toString())
        assertEquals("($n)", a.tv_rates.text.toString())
        // A 0 rating is refused with the server's message and the screen stays open. A send inside
        // Robo.failing shows check_internet instead.
        a.rate_prev.rating = 0f
        a.send_btn.performClick()
        waitUntil(what = "rating refused") { ShadowToast.getTextOfLatestToast() == "The rating must be between 1 and 5" }
        assertFalse(a.isFinishing)
        Robo.failing {
            a.send_btn.performClick()
            waitUntil(what = "connection message") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.check_internet) }
        }
        a.rate_prev.rating = 2f
        a.send_btn.performClick()
        waitUntil(what = "rated") { a.isFinishing }
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast())
        val after = productRepository.product(1).blockingFirst().body()!!.data!!
        assertEquals(n + 1, after.num_rating!!.toInt())
        // The new average must be the old total plus 2, divided by n + 1: for example, 4.0 over 3
        // ratings becomes (12 + 2) / 4 = 3.5. The 0.11 delta allows for rounding in the stored
        // rate.
        assertEquals((before.rate!!.toFloat() * n + 2) / (n + 1), after.rate!!.toFloat(), 0.11f)
    }
}
