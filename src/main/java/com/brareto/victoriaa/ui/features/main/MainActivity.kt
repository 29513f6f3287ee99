/*
 * Hosts the app's main screen: a bottom navigation bar swaps fragments into the container view,
 * and a shared LiveData tag drives the toolbar title. Selecting a tab calls openFragment with a
 * fragment and its tag constant. The orders and profile tabs, and the notifications button, first
 * check baseRepository.isLogin() and otherwise call handleVisitor. The drawer layout is consulted
 * on back presses so an open drawer closes before the activity does.
 */
package com.brareto.victoriaa.ui.features.main

import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.main.home.HomeFragment
import com.brareto.victoriaa.ui.features.main.orders.MyOrders
import com.brareto.victoriaa.ui.features.main.profile.ProfileFragment
import com.brareto.victoriaa.ui.features.menu.NavFragment
import com.brareto.victoriaa.ui.features.notifications.NotificationsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainActivity : ParentActivity() {

    companion object{
        /**
         * Lives in the companion object, so every MainActivity instance observes the same value.
         * Only the four tag constants below change the title; any other value leaves it as it was.
         */
        var current_state= MutableLiveData<String>()
        val HOME="home"
        val ORDERS="orders"
        val PROFILE="profile"
        val SETTINGS="settings"
    }

    /**
     * Returning true tells the bottom bar to show the tapped item as selected. In the visitor
     * branches no fragment is opened, but true is still returned.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.home -> {
                openFragment(HomeFragment(), HOME)
                return@OnNavigationItemSelectedListener true
            }
            R.id.orders -> {
                if (baseRepository.isLogin()) {
                    openFragment(MyOrders(),
                        ORDERS
                    )
                    return@OnNavigationItemSelectedListener true
                }
                else{
                    handleVisitor(drawer_layout)
                    return@OnNavigationItemSelectedListener true
                }
            }
            R.id.profile -> {
                if(baseRepository.isLogin()){

                    openFragment(ProfileFragment(),
                        PROFILE
                    )
                    return@OnNavigationItemSelectedListener true
                }
                else{
                    handleVisitor(drawer_layout)
                    return@OnNavigationItemSelectedListener true
                }
            }
            R.id.settings -> {
                openFragment(SettingsFragment(),
                    SETTINGS
                )
                return@OnNavigationItemSelectedListener true
            }
        }
        // Reached only for item ids not matched above; false keeps the previous selection.
        false
    }

    override fun getLayoutResource()= R.layout.activity_main

    /**
     * The default fragment is opened directly rather than through the listener, which is why
     * openFragment checks the home item itself.
     */
    override fun init()
    {
        setActions()
        configBottomNavigation()
        setDefaultFragment()

         // Bound to this activity's lifecycle, so title updates arrive only while it is at least
         // started and stop when it is destroyed.
         current_state.observe(this, Observer {
             if(it==HOME){
                 timber(it)
                 title_toolbar.text = getString(R.string.home)
             }
             else if (it==ORDERS){
                 timber("orders")
                 title_toolbar.text = getString(R.string.my_orders)

             }
             else if(it== PROFILE){
                 timber("profile")
                 title_toolbar.text = getString(R.string.profile)

             }
             else if(it== SETTINGS){
                 timber("settings")
                 title_toolbar.text = getString(R.string.settings)

             }
         })

    }

    private fun setActions()
    {
        notif_lay.onClick {
            if (baseRepository.isLogin())
                startActivity(Intent(applicationContext, NotificationsActivity::class.java))
            else handleVisitor(drawer_layout)
        }
    }

    private fun closeNav() {
        if (drawer_layout != null && drawer_layout.isDrawerOpen(nav_view)) {
            drawer_layout.closeDrawers()
        }
    }

    private fun setDefaultFragment() {
        openFragment(HomeFragment(),HOME)
    }

    private fun setNav()
    {
        // When both drawers are open, only the right one is closed in a single call.
        if (drawer_layout != null) {
            if (drawer_layout.isDrawerOpen(Gravity.RIGHT))
                drawer_layout.closeDrawer(Gravity.RIGHT)
            else if (drawer_layout.isDrawerOpen(Gravity.LEFT))
                drawer_layout.closeDrawer(Gravity.LEFT)
            val fragmentManager = supportFragmentManager
            NavFragment()
        }
    }


    private fun configBottomNavigation() {
        val navigation: BottomNavigationView = findViewById(R.id.nav)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * With no saved state, an existing fragment found under the tag is reused if it is detached;
     * otherwise the new instance is shown. With saved state, the new fragment always replaces the
     * container and is registered under the tag.
     */
    private fun openFragment(
        fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val currentTab = supportFragmentManager.findFragmentByTag(tag)
        if (savedInstanceState == null) {
            if (currentTab != null && !currentTab.isAdded) {
                fragmentTransaction.replace(R.id.container, currentTab)
                fragmentTransaction.commit()
            } else if (!fragment.isAdded) {
                // No tag is passed here, so a later findFragmentByTag(tag) does not find this
                // instance.
                fragmentTransaction.replace(R.id.container, fragment)
                if (tag == HOME)
                    // Keeps the bottom bar in step when home is opened without a tap, for example
                    // at startup.
                    nav.menu.getItem(0).isChecked = true
            }
        } else {
            fragmentTransaction.replace(R.id.container, fragment, tag)
        }
        fragmentTransaction.commitAllowingStateLoss()
        // Runs the queued transaction at once, so the fragment is attached before this method
        // returns.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * An open drawer is closed first; the default back behavior runs only when no drawer is open
     * or the layout is absent.
     */
    override fun onBackPressed() {
        if (drawer_layout != null) {
            if (drawer_layout.isDrawerOpen(nav_view)) {
                drawer_layout.closeDrawers()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
         super.onStop()
    }

}
