/*
 * Logs the seed user in and checks the home screen: the category names and slider ads from the
 * server, the screens a category tap and the search box start, and bottom-nav switches. Each
 * switch puts MyOrders, SettingsFragment or HomeFragment into R.id.container and updates the
 * toolbar title.
 */
package com.brareto.victoriaa

import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.main.SettingsFragment
import com.brareto.victoriaa.ui.features.main.home.HomeFragment
import com.brareto.victoriaa.ui.features.main.orders.MyOrders
import com.brareto.victoriaa.ui.features.proudcts.ProductsActivity
import com.brareto.victoriaa.ui.features.search.SearchActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.home_fragment.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * With EXACTLY specs, the list is laid out at a fixed size no matter what its parent is.
     */
    private fun exactly(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)

    @Test
    fun homeShowsCategoriesAndAdsAndNavigates() {
        Robo.login()
        val main = start(MainActivity::class.java)
        val cats = main.cat_rec
        waitUntil(what = "categories") { cats.adapter!!.itemCount > 0 }
        // The 2000 px height leaves room for all four category rows. Without this pass,
        // findViewHolderForAdapterPosition returns null.
        cats.measure(exactly(1000), exactly(2000))
        cats.layout(0, 0, 1000, 2000)
        val names = (0 until cats.adapter!!.itemCount).map {
            cats.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_cat).text.toString()
        }
        assertEquals(listOf("Dresses", "Abayas", "Accessories", "Party Supplies"), names)
        // The slider's first child is its ViewPager, and its adapter holds one page per ad.
        assertEquals(2, (main.sliderView_.getChildAt(0) as ViewPager).adapter!!.count)
        // The row at position 1 opens ProductsActivity with cat_id 2.
        cats.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val products = nextStarted()!!
        assertEquals(ProductsActivity::class.java.name, products.component!!.className)
        assertEquals(2, products.getIntExtra("cat_id", 0))
        main.et_search.performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted()!!.component!!.className)
        main.nav.selectedItemId = R.id.orders
        // One looper pass lets the fragment transaction commit before the container is checked.
        waitUntil { true }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is MyOrders)
        assertEquals(main.getString(R.string.my_orders), main.title_toolbar.text.toString())
        main.nav.selectedItemId = R.id.settings
        waitUntil { true }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment)
        main.nav.selectedItemId = R.id.home
        waitUntil { true }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        assertEquals(main.getString(R.string.home), main.title_toolbar.text.toString())
    }
}
