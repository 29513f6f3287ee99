/*
 * Shows the user's notifications as a paged, swipe-to-delete list. Page numbers pushed into a
 * PublishProcessor are turned, one at a time, into repository requests, and each non-empty page is
 * appended to the shared data list that the adapter displays. A scroll listener pushes the next
 * page when the user nears the end and the loading LiveData is false. The same loading flag also
 * drives the bottom progress bar. init must run initRec before setUpLoadMoreListener, because the
 * listener reads the lateinit linearManager.
 */
package com.brareto.victoriaa.ui.features.notifications

import android.graphics.Color
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.notification_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.helper.SwipeHelper
import com.ixritia.presetntation.helper.hide
import com.ixritia.presetntation.helper.setAnimation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_notifications.*
import unnamed.homeRepository

class NotificationsActivity : ParentActivity() {
    /**
     * Carries page numbers. concatMap runs one request per page in emission order, and
     * onBackpressureDrop discards page numbers that arrive while downstream cannot accept them.
     */
    private val paginator = PublishProcessor.create<Int>()
    var loading = MutableLiveData<Boolean>()
    private var pageNumber = 1
    /**
     * How many rows before the end the next page is requested; see the check in onScrolled.
     */
    private val VISIBLE_THRESHOLD = 1
    private lateinit var linearManager: LinearLayoutManager
    internal var mAdapter = NotificationAdapter()
    private var lst = mutableListOf<Data>()

    val data = mutableListOf<Data>()
    override fun getLayoutResource() = R.layout.activity_notifications

    override fun init() {
        setToolbarTitle(getString(R.string.notifications))
        notif_lay.hide()
        initRec()
        setUpLoadMoreListener()
        sendRequest()
    }


    private fun sendRequest() {
        // doOnSubscribe shows the shimmer once, at subscription, not for every page. doOnNext sets
        // loading to true on the main thread before the subscriber's postValue(false) is delivered
        // later.
        compositeDisposable.add(paginator
            .onBackpressureDrop()
            .concatMap { page ->
                homeRepository.notifications(
                    page
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { show_shimmer() }
            .doOnNext { loading.value = true }
            .doOnError { showError() }
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Kotlin's null-safe equals makes a missing body compare false, so a null body
                    // takes the error branch like any value other than "1".
                    if (response.body()?.value.equals("1")) {
                        // An empty page ends paging. The empty layout appears only if no earlier
                        // page loaded anything; otherwise the existing list stays on screen.
                        if (!response.body()!!.data.isNullOrEmpty()) {
                            showData()
                            lst = response.body()!!.data as MutableList<Data>
                            // data accumulates all pages and is the adapter's own list, so
                            // swipe-delete positions and removals stay in step with it.
                            data.addAll(response.body()!!.data!!)
                            mAdapter.swapData(data)
                            loading.postValue(false)
                        } else {
                            loading.postValue(false)
                            if (data.isEmpty()) {
                                main_recycler.visibility = View.GONE
                                lay_shimmer.visibility = View.GONE
                                lay_empty.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        showError()
                        loading.postValue(false)
                    }
                } else {
                    showError()
                    loading.postValue(false)
                }
            }, { loading.postValue(false) }))
        // Emitted only after subscribing, because a PublishProcessor does not replay items to
        // later subscribers.
        paginator.onNext(pageNumber)
    }

    private fun showData() {
        main_recycler.visibility = View.VISIBLE
        lay_empty.visibility = View.GONE
        lay_no_internet.visibility = View.GONE
        lay_shimmer.visibility = View.GONE
    }


    private fun showError() {
        main_recycler.visibility = View.GONE
        lay_empty.visibility = View.GONE
        lay_no_internet.visibility = View.VISIBLE
        lay_shimmer.visibility = View.GONE
    }

    private fun show_shimmer() {
        main_recycler.visibility = View.GONE
        lay_empty.visibility = View.GONE
        lay_no_internet.visibility = View.GONE
        lay_shimmer.visibility = View.VISIBLE
    }

    private fun setUpLoadMoreListener() {
        main_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = linearManager.itemCount
                val lastVisibleItemPosition = linearManager.findLastVisibleItemPosition()
                val isLoading: Boolean = loading.value!!
                // Only downward scrolls count. Example: 20 items, last visible position 19,
                // threshold 1 gives 20 <= 20, so the next page is requested. Setting loading to
                // true right away stops further scroll events from requesting more pages before
                // the response arrives.
                if (!isLoading && dy > 0 && totalItemCount <= lastVisibleItemPosition + VISIBLE_THRESHOLD) {
                    pageNumber++
                    paginator.onNext(pageNumber)
                    loading.value = true
                }
            }
        })
        // Bound to the activity's lifecycle, so the progress bar updates only while the activity
        // is active. INVISIBLE keeps the bar's space reserved in the layout.
        loading.observe(this, Observer { progress ->
            if (progress) {
                load_progress.visibility = View.VISIBLE
            } else {
                load_progress.visibility = View.INVISIBLE
            }
        })
    }

    private fun initRec() {
        linearManager = LinearLayoutManager(this)
        main_recycler.layoutManager = linearManager
        main_recycler.adapter = mAdapter
        main_recycler.setAnimation(this, R.anim.layout_anim_fall_down)
        // Swipe a row to reveal a delete button for that notification
        val swipeHelper = object : SwipeHelper(applicationContext, main_recycler) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder?,
                underlayButtons: MutableList<UnderlayButton>?
            ) {
                // Each swiped row gets a single delete button, and its callback receives the
                // adapter position of that row.
                underlayButtons!!.add(
                    UnderlayButton(
                        applicationContext,
                        getString(R.string.delete),
                        R.drawable.delett,
                        Color.parseColor("#FF3c30")
                    ) {
                        // data is the adapter's list, so the swiped position maps to its id and
                        // removeItem drops the item from data as well.
                        sendRequestRemove(data[it].id.toString())
                        mAdapter.removeItem(it)
                    }
                )
            }
        }
    }

     /**
      * Sends the delete request with empty start and success callbacks; the list has already been
      * updated locally by the caller. Only failures are reported, through handleError.
      */
     fun sendRequestRemove(id: String) {
         homeRepository.deleteNotification(id).subscribeWithLoading(
             onStart = {},
             onSuccess = {},
             onError = {
                 handleError(it.message)
             })
         {}
     }

    private fun handleError(message: String?) {
        hideProgressDialog()
        // A null message gives no toast, but the progress dialog is hidden either way.
        message?.let { toasty(message, 2) }
    }
}
