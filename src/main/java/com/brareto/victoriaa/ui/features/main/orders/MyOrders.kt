/*
 * Shows the user's orders in two tabs, in progress and completed, and fetches each tab's list with
 * its own repository request. onActivityCreated creates the tabs, attaches the selection listener
 * and connects the list to one OrderAdapter. After that, onResume and tab selections start the
 * fetches. Both requests share the same start, error and success handlers, so whichever response
 * arrives last replaces the adapter's rows and hides the shimmer.
 */
package com.brareto.victoriaa.ui.features.main.orders

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.my_order_model.Data
import com.brareto.victoriaa.data_layer.model.my_order_model.MyOrderModel
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.order_repository.orderRepository
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.ixritia.presetntation.base.BaseFragment
import com.ixritia.presetntation.helper.setAnimation
import kotlinx.android.synthetic.main.my_orders.view.*

class MyOrders : BaseFragment() {
    // One adapter serves both tabs, and each successful response swaps in its whole list.
    private val mAdapter = OrderAdapter()
    // Created in setupTabs and read in onResume, which relies on onActivityCreated having run
    // first.
    private lateinit var inProgressTab: TabLayout.Tab
    private lateinit var completedOrdersTab: TabLayout.Tab

    override fun getViewId(): Int = R.layout.my_orders

    override fun init(view: View) {}
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Marks the orders screen as the activity's current state before the rest of the setup
        // runs.
        MainActivity.current_state.value = MainActivity.ORDERS
        setToolbarTitle(getString(R.string.my_orders))
        // setupTabs must run before setupTabLayout, because setupTabLayout adds the tab objects
        // that setupTabs creates.
        setupTabs()
        setupTabLayout()
        setRec()
    }

    // Reloads the selected tab's orders each time the fragment returns to the foreground.
    override fun onResume() {
        super.onResume()
        // The listener is added after the in-progress tab is already selected, so that first
        // selection never fires it. This call is what loads the first page, and it reloads
        // whichever tab is current on later resumes.
        if (completedOrdersTab.isSelected) sendRequestFinish() else sendRequestOrders()
    }

    private fun setRec() {
        mRec?.layoutManager = LinearLayoutManager(context)
        mRec?.adapter = mAdapter
        mRec?.setAnimation(context!!, R.anim.layout_animation_from_bottom)

    }

    private fun sendRequestOrders() {
        // onStart shows the shimmer, and both outcomes end in a handler that hides it again.
        orderRepository.myOrders().subscribeWithLoading(
            onStart =  { showShimmer() },
            onError = { handleError(it.message) },
            onSuccess = { handleData(it.data) }
        ) {}
    }

    private fun handleError(message: String?) {
        hideShimmer()
        // Falls back to the check-internet text when the error carries no message.
        activity!!.toasty(message ?: getString(R.string.check_internet), 2)
    }

    // An empty result clears the previous rows and shows the empty state.
    private fun handleData(data: List<Data>) {
        hideShimmer()
        mAdapter.swapData(data)
        if (data.isEmpty()) showEmpty()
    }


    private fun setupTabs() {
        with(view!!.tab_content) {
            inProgressTab = newTab().setText(this@MyOrders.resources.getString(R.string.in_progress_order))
            completedOrdersTab = newTab().setText(this@MyOrders.resources.getString(R.string.completed_orders))
        }
    }

    private fun setupTabLayout() {

        with(view!!.tab_content) {
            // the in-progress tab starts out selected
            addTab(inProgressTab, true)
            addTab(completedOrdersTab)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Positions follow the addTab order, so 0 is in progress and 1 is completed. A
                    // null tab matches neither branch, and nothing is requested.
                    when (tab?.position) {
                        0 -> {
                            sendRequestOrders()
                        }
                        1 -> {
                            sendRequestFinish()
                        }
                    }
                }
            })
        }
    }

    private fun sendRequestFinish() {
        // Uses the same handlers as sendRequestOrders, so finished orders replace whatever the
        // adapter was showing.
        orderRepository.finishedOrders().subscribeWithLoading(
            onStart =  { showShimmer() },
            onError = { handleError(it.message) },
            onSuccess = { handleData(it.data) }
        ) {}
    }


}
