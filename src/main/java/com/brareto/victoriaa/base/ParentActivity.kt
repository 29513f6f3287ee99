/*
 * Gives every screen a common setup. onCreate stores the saved state, sets full screen if
 * requested, inflates the subclass's layout, looks up the optional shared views by id and only
 * then calls init(), so init can use them. The shimmer, list and empty views toggle visibility to
 * switch between loading, content and empty states. Subscriptions go into compositeDisposable,
 * which is disposed in onDestroy, and the progress dialog is dismissed in onStop.
 */
package com.brareto.victoriaa.base

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cc.cloudist.acplibrary.ACProgressFlower
import com.brareto.victoriaa.R
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.google.android.material.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Base of the screens, the activity side of BaseFragment: the layout comes from
 * getLayoutResource(), the optional base views are looked up the same way, then init() runs.
 */
abstract class ParentActivity : AppCompatActivity() {
    /**
     * Holds the dialog most recently built by showProgressDialog; hideProgressDialog and onStop
     * dismiss this reference.
     */
    private var progressDialog: ACProgressFlower? = null
    var savedInstanceState: Bundle? = null
    /**
     * Holds the screen's subscriptions, such as the permission request. Once disposed in
     * onDestroy, any disposable added later is disposed at once.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * The view fields are set in onCreate. Each is null when the layout has no view with that id,
     * or, for the fields using as?, when the view has another type.
     */
    private var mTitleToolbar: TextView? = null
    var mShimmer: View? = null
    var mLayShimmer: LinearLayout? = null
    var mLayEmpty: RelativeLayout? = null
    var mRec: RecyclerView? = null

    abstract fun getLayoutResource(): Int

    /**
     * Subclasses return true to hide the status bar; the flag must be set before setContentView.
     */
    open fun isFullScreen(): Boolean = false

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        if (isFullScreen())
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The layout must be inflated before the findViewById lookups below can find anything.
        setContentView(getLayoutResource())
        mTitleToolbar = findViewById<View>(R.id.tv_toolbar_title) as? TextView
        mShimmer = findViewById(R.id.shimmer_load)
        mLayShimmer = findViewById<View>(R.id.main_lay) as? LinearLayout
        mLayEmpty = findViewById<View>(R.id.lay_empty_base) as? RelativeLayout
        mRec = findViewById<View>(R.id.rec) as? RecyclerView
        // Runs last, so the shared view fields are already set when the subclass initializes.
        init()
    }

    /**
     * Builds a new dialog on each call and replaces the previous reference.
     */
    fun showProgressDialog() {
        progressDialog = ACProgressFlower.Builder(this)
            .direction(100)
            .themeColor(Color.GRAY)
            .fadeColor(Color.WHITE).build()
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    fun setToolbarTitle(title: String) {
        mTitleToolbar?.text = title
    }

    /** A guest tried a login-only action: offers to log in. */
    fun handleVisitor(view: View) {
        // The Snackbar's action opens LoginActivity on top of the current screen without finishing
        // it.
        Snackbar.make(view, R.string.login_first, Snackbar.LENGTH_LONG)
            .setAction(R.string.login) { startActivity(Intent(this, LoginActivity::class.java)) }
            .show()
    }

    /**
     * Logs at assert level through Timber; output appears only once a tree is planted.
     */
    fun timber(msg: String?) {
        Timber.wtf(msg)
    }

    fun showShimmer() {
        // Uses !!, so the layout must contain shimmer_load or this throws NullPointerException;
        // the other views may be absent.
        mShimmer!!.visibility = View.VISIBLE
        mLayShimmer?.visibility = View.GONE
    }

    fun hideShimmer() {
        mShimmer?.visibility = View.GONE
        mLayShimmer?.visibility = View.VISIBLE
        mLayEmpty?.visibility = View.GONE
    }

    /** Needs tv_empty; in page mode iv_empty is hidden and the no-search-result text replaces msg. */
    fun showEmpty(fromPage: Boolean? = false, msg: String? = getString(R.string.empty_result)) {
        // The layout must contain tv_empty. With fromPage true, the no-search-result text replaces
        // msg and iv_empty is hidden; with false or null, msg is shown and iv_empty keeps its
        // visibility.
        findViewById<TextView>(R.id.tv_empty).text = if (fromPage == true) getString(R.string.no_search_result) else msg
        mShimmer?.visibility = View.GONE
        mLayShimmer?.visibility = View.VISIBLE
        mLayEmpty?.visibility = View.VISIBLE
        if (fromPage == true) findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
    }

    /**
     * RxPermissions emits one combined result, so onResult gets true only when both location
     * permissions are granted.
     */
    fun setPermissionsLocation(onResult: (Boolean) -> Unit) {
        compositeDisposable.add(
            RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted -> onResult(granted) })
    }

    /** The dialog is dismissed when the screen stops so it does not outlive it. */
    override fun onStop() {
        // Dismisses the dialog before the activity stops, so it is not left attached to a stopped
        // window.
        progressDialog?.dismiss()
        super.onStop()
    }

    override fun onDestroy() {
        // Disposes the subscriptions so no callback reaches views after the screen is destroyed.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
