/*
 * Base class for fragments. It inflates the layout that `getViewId()` names and looks up a fixed
 * set of optional state views by id. It then hands the inflated view to the subclass's `init`.
 * Later helpers switch visibility among the progress, error, empty, shimmer and content views,
 * show and dismiss a progress dialog, and request camera and storage permissions. Lookup runs
 * before `init`, so subclasses can use the cached views there.
 */
package com.ixritia.presetntation.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.cloudist.acplibrary.ACProgressFlower
import com.brareto.victoriaa.R
import com.google.android.material.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions
import timber.log.Timber

abstract class BaseFragment : Fragment() {
    /**
     * This holds a single reference. Each `showProgressDialog` call overwrites it, and
     * `hideProgressDialog` and `onStop` act only on the latest dialog.
     */
    private var progressDialog: ACProgressFlower? = null
    var savedInstanceState: Bundle? = null

    /**
     * These are filled by `initViews` with safe casts. An id missing from the layout, or bound to
     * another view type, leaves the field null. `mainLay` is not assigned there, so it stays null
     * unless a subclass sets it.
     */
    var mainLay: RelativeLayout? = null
    var mProg: RelativeLayout? = null
    var mConn: RelativeLayout? = null
    var mEmpty: RelativeLayout? = null
    var mLayEmpty: RelativeLayout? = null
    var mSwipe: SwipeRefreshLayout? = null
    private var mTitleToolbar: TextView? = null
    var mShimmer: View? = null
    var mLayShimmer: LinearLayout? = null
    var mRec: RecyclerView? = null

    /**
     * The listener is registered only if the layout has a `swipe` view. It clears the refreshing
     * flag before calling back, so the spinner never stays up while the callback works.
     */
    internal fun onSwipe(onSwipeBack: () -> Unit) {
        if (mSwipe != null) {
            mSwipe!!.setOnRefreshListener {
                mSwipe!!.isNestedScrollingEnabled = false
                mSwipe!!.isRefreshing = false
                onSwipeBack()
            }
        }
    }

    /**
     * This builds a fresh flower dialog on each call and stores it so the dismiss paths can reach
     * it.
     */
    fun showProgressDialog(message: String? = null) {
        progressDialog = ACProgressFlower.Builder(activity)
            .direction(100)
            .themeColor(Color.GRAY)
            .fadeColor(Color.WHITE).build()
        progressDialog?.show()
    }


    /**
     * The three `!!` fields throw NullPointerException if the layout lacks `lay_progress`,
     * `lay_error` or `lay_empty`.
     */
    internal fun show_progress() {
        mainLay?.visibility = View.VISIBLE
        mProg!!.visibility = View.VISIBLE
        mConn!!.visibility = View.GONE
        mEmpty!!.visibility = View.GONE

    }

    /**
     * Unlike the other state helpers, this one hides `mainLay` too, so every state view is gone.
     */
    internal fun show_success_results() {
        mainLay?.visibility = View.GONE

        mProg!!.visibility = View.GONE
        mConn!!.visibility = View.GONE
        mEmpty!!.visibility = View.GONE
    }

    internal fun show_error() {
        mainLay?.visibility = View.VISIBLE
        mProg!!.visibility = View.GONE
        mConn!!.visibility = View.VISIBLE
        mEmpty!!.visibility = View.GONE

    }

    internal fun show_empty() {
        mainLay?.visibility = View.VISIBLE
        mProg!!.visibility = View.GONE
        mConn!!.visibility = View.GONE
        mEmpty!!.visibility = View.VISIBLE


    }

    internal fun SetTitle(): String {
        return ""
    }

    /**
     * Order matters here: inflate, then keep the saved state, then cache views, then call `init`.
     * Subclass `init` therefore sees `savedInstanceState` and the cached views already set.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getViewId(), container, false)
        // This keeps the bundle for subclasses. It is null on a first creation.
        this.savedInstanceState = savedInstanceState

        initViews(view)
        init(view)
        return view
    }

    internal abstract fun getViewId(): Int

    internal abstract fun init(view: View)


    /**
     * RxPermissions emits one Boolean that is true only when all three permissions are granted.
     * The callback runs only then, and a denial does nothing.
     */
    fun setPermissionsCamera(onCameraGranted: () -> Unit) {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    onCameraGranted.invoke()
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * `msg` is a string resource id. `LENGTH_INDEFINITE` keeps the bar up until its action is
     * tapped or it is dismissed. `context!!` throws if the fragment is detached.
     */
    fun makeSnack(view: View, msg: Int) {
        val snackbar =
            Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("\u062a\u0645") { }
        snackbar.setActionTextColor(context!!.resources.getColor(R.color.colorPrimary))
        val snackbarView = snackbar.view
        val textView =
            snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.setTextColor(Color.YELLOW)
        snackbar.show()

    }

    /**
     * This throws if the layout has no `shimmer_load` view.
     */
    internal fun showShimmer() {
        mShimmer!!.visibility = View.VISIBLE
        mLayShimmer?.visibility = View.GONE

    }

    internal fun hideShimmer() {
        mShimmer?.visibility = View.GONE
        mLayShimmer?.visibility = View.VISIBLE
        mLayEmpty?.visibility = View.GONE


    }

    fun timber(msg: String) {
        Timber.wtf(msg)
    }

    fun setToolbarTitle(title: String) {
        mTitleToolbar?.text = title
    }


    /**
     * The default `msg` is resolved at call time, so the fragment must be attached.
     * `requireView()` throws before `onCreateView` returns, so this cannot be called from `init`.
     * With `fromPage` true the image is hidden and the text is replaced by `no_search_result`, so
     * `msg` does not show.
     */
    internal fun showEmpty(fromPage: Boolean? = false, msg: String? = getString(R.string.empty_result)) {
        val mTextView = requireView().findViewById<TextView>(R.id.tv_empty)
        mTextView.text = msg
        mShimmer?.visibility = View.GONE
        mLayShimmer?.visibility = View.VISIBLE
        mLayEmpty?.visibility = View.VISIBLE
        if (fromPage == true) {
            requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_empty).text = getString(R.string.no_search_result)
        }


    }

    internal fun hideProgressDialog() {
        progressDialog?.hide()
        progressDialog?.dismiss()
    }


    /**
     * The dialog is dismissed when the fragment stops, so it does not stay over the window after
     * the fragment leaves the screen.
     */
    override fun onStop() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog?.hide()
        }
        super.onStop()
    }


    /**
     * Each listener keeps its own `lastClickTime`. With the default of 600: a click at 1000 ms
     * runs, one at 1400 ms is dropped (400 < 600), and one at 1700 ms runs (700 ≥ 600). The time
     * is recorded only after `action` runs, so dropped clicks do not extend the window.
     */
    fun View.clickWithDebounce(debounceTime: Long = 600L, action: () -> Unit) {
        this.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
                else action()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    }


    /**
     * The keyboard is hidden only when a view holds focus, using that view's window token through
     * `Context.hideKeyboard`.
     */
    fun Activity.hideKeyboard() {
        if (currentFocus == null) {
            View(this)
        } else {
            currentFocus?.let { hideKeyboard(it) }
        }
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Each lookup uses `as?`, so a fragment layout may omit any of these ids without crashing
     * here.
     */
    private fun initViews(view: View) {
        mConn = view.findViewById<View>(R.id.lay_error) as? RelativeLayout
        mEmpty = view.findViewById<View>(R.id.lay_empty) as? RelativeLayout
        mSwipe = view.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout
        mTitleToolbar = view.findViewById<View>(R.id.tv_toolbar_title) as? TextView
        mProg = view.findViewById<View>(R.id.lay_progress) as? RelativeLayout
        mShimmer = view.findViewById(R.id.shimmer_load)
        mLayShimmer = view.findViewById<View>(R.id.main_lay) as? LinearLayout
        mLayEmpty = view.findViewById<View>(R.id.lay_empty_base) as? RelativeLayout
        mRec = view.findViewById<View>(R.id.rec) as? RecyclerView
    }
}
