/*
 * Shows a category's products in a two-column grid, loads them page by page, and lets the user
 * search by text or sort through a filter popup. Page numbers are pushed into a processor.
 * Whichever query chain the serial disposable currently holds turns each number into a repository
 * call and appends the results to the accumulated list that the adapter shows. First load, search
 * and filter all follow the same order: replace the processor, reset the page and lists, subscribe
 * a new chain, then emit the current page. A loading LiveData, true while a page is pending, gates
 * the scroll listener and drives the progress bar.
 */
package com.brareto.victoriaa.ui.features.proudcts

import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.products_model.Data
import com.brareto.victoriaa.data_layer.model.products_model.Product
import com.brareto.victoriaa.domain.core.getResponse
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixritia.presetntation.helper.disable
import com.ixritia.presetntation.helper.enable
import com.ixritia.presetntation.helper.showPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_products.*
import kotlinx.android.synthetic.main.dialog_filter.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

import unnamed.homeRepository

class ProductsActivity : ParentActivity() {
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Next page to request; reset to 1 for every new query and incremented by the scroll listener.
     */
    private var pageNumber = 1
    /**
     * Starts without a value; set to true when a reply arrives or a page is requested, and back to
     * false once the reply is handled.
     */
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    private val VISIBLE_THRESHOLD = 1
    /**
     * Replaced for each new query; the scroll listener always emits into whichever instance the
     * field holds at that moment.
     */
    lateinit var paginator: PublishProcessor<Int>
    val mProductAdapter = ProductAdapter()
    /**
     * Holds only the most recent page, while data below holds every page of the current query.
     */
    var lst = mutableListOf<Product>()
    private var catId: Int = 0
    val data: MutableList<Product> = mutableListOf()
    // The chain of the current query; setting a new one disposes the previous one.
    private val request = SerialDisposable().also { compositeDisposable.add(it) }
    override fun getLayoutResource(): Int = R.layout.activity_products

    override fun init() {
        paginator = PublishProcessor.create()
        // A missing extra gives category 0.
        catId = intent.getIntExtra("cat_id", 0)
        setToolbarTitle(getString(R.string.products))
        et_search.isFocusableInTouchMode = true
        et_search.isClickable = true
        setAdapter()
        setSearch()
        setActions()
        setUpLoadMoreListener()
        // Runs last, after the processor exists and the scroll listener and loading observer are
        // attached.
        subscribeForData(catId)

    }

    private fun setActions() {
        iv_filter.onClick {
            // Of the returned pair, first exposes the popup's views and second is dismissed after
            // a choice.
            iv_filter.showPopup(applicationContext, R.layout.dialog_filter)
                .apply {
                    first.tv_h_price.onClick {
                        // The tapped option is passed first so that it alone gets the accent
                        // color.
                        setDialogColors(
                            first.tv_h_price,
                            first.tv_m_price,
                            first.tv_newest,
                            first.tv_oldest
                        )

                        // A fresh processor for the new filter query; subscribing it disposes the
                        // old chain, so a late reply of the old query is not added.
                        paginator = PublishProcessor.create()
                        // These field resets must come before the subscribe call, because
                        // subscribeForDataSearch reads paginator and pageNumber from the fields
                        // when it builds and starts the chain.
                        pageNumber = 1
                        data.clear()
                        lst.clear()
                        second.dismiss()
                        // Keeps the current search text so the sort applies to it; an empty box
                        // sends an empty key rather than falling back to the category listing.
                        subscribeForDataSearch(et_search.text.toString(), "max_price")
                    }
                    first.tv_m_price.onClick {
                        setDialogColors(
                            first.tv_m_price,
                            first.tv_h_price,
                            first.tv_newest,
                            first.tv_oldest
                        )

                        paginator = PublishProcessor.create()
                        pageNumber = 1
                        data.clear()
                        lst.clear()
                        second.dismiss()
                        subscribeForDataSearch(et_search.text.toString(), "min_price")
                    }
                    first.tv_newest.onClick {
                        setDialogColors(
                            first.tv_newest,
                            first.tv_m_price,
                            first.tv_h_price,
                            first.tv_oldest
                        )

                        paginator = PublishProcessor.create()
                        pageNumber = 1
                        data.clear()
                        lst.clear()
                        second.dismiss()
                        subscribeForDataSearch(et_search.text.toString(), "new")

                    }
                }


        }
    }

    /**
     * Highlights tv1 in the accent color and resets the other three to black.
     */
    fun setDialogColors(tv1: TextView, tv2: TextView, tv3: TextView, tv4: TextView) {
        tv1.textColorResource = R.color.colorAccent
        tv2.textColorResource = android.R.color.black
        tv3.textColorResource = android.R.color.black
        tv4.textColorResource = android.R.color.black

    }

    /**
     * concatMap fetches one page at a time, in order; page numbers beyond what concatMap has
     * buffered are dropped by onBackpressureDrop rather than queued.
     */
    private fun subscribeForData(catId: Int) {
        request.set(
            paginator
                .onBackpressureDrop()
                .concatMap { page ->

                    homeRepository.products(catId, page)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    showShimmer()
                }
                .doOnNext {
                    // Marks a load as in progress before the subscriber handles the reply; the
                    // handler then posts false.
                    loading.value = true
                }
                .doOnError { t ->
                    timber(t.message)
                }
                .subscribe({ response ->
                    response.getResponse({
                        // A non-empty page is appended, and the adapter gets the whole accumulated
                        // list. An empty page ends loading and shows the empty state only if no
                        // earlier page was loaded, so reaching the last page keeps the items on
                        // screen.
                        if (it.data!!.products!!.isNotEmpty()) {
                            hideShimmer()
                            lst = response.body()!!.data!!.products as MutableList<Product>
                            this.data.addAll(response.body()!!.data!!.products!!)
                            mProductAdapter.swapData(data)
                            loading.postValue(false)
                        } else {
                            loading.postValue(false)
                            if (data.isEmpty())
                                showEmpty(true)
                        }


                    }, {
                        showEmpty(true,getString(R.string.check_internet))
                        loading.postValue(false)

                    })


                }, {
                    // An error also ends this chain, so later page numbers go unanswered until a
                    // search or filter subscribes a new one.
                    showEmpty(true,getString(R.string.check_internet))
                    loading.postValue(false)
                })
        )
        // Emitted only after request.set has subscribed, because a PublishProcessor passes values
        // only to current subscribers; emitting earlier would lose page 1.
        paginator.onNext(pageNumber)

    }

    private fun handleError(msg: String?) {
        toasty(msg ?: getString(R.string.check_internet), 2)
        timber(msg)
    }

    private fun handleData(data: Data?) {
        hideShimmer()
        if (data?.products!!.isNotEmpty()) {

            hideShimmer()
            lst = data?.products as MutableList<Product>
            this.data.addAll(data?.products!!)
            mProductAdapter.swapData(data?.products!!)
            loading.postValue(false)
        } else {

            loading.postValue(false)
            if (data?.products!!.isEmpty())
                showEmpty(true)

        }
    }


    private fun setSearch() {
        // Starts a fresh query once typing pauses for 500 ms. RxTextView emits the current text on
        // subscribe, and skip(1) discards the first debounced value so that opening the screen
        // does not start a search.
        compositeDisposable.add(RxTextView.textChanges(et_search)
            .debounce(500, TimeUnit.MILLISECONDS)
            .skip(1)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                paginator = PublishProcessor.create()
                data.clear()
                pageNumber = 1
                data.clear()
                lst.clear()
                // Blank or whitespace-only text returns to the plain category listing instead of
                // searching.
                if (!it.isBlank())
                    subscribeForDataSearch(it.toString())
                else subscribeForData(catId)

            })
    }

    /**
     * filter is the sort key chosen in the popup, or null for a plain text search.
     */
    fun subscribeForDataSearch(key: String, filter: String? = null) {
        request.set(

            paginator
                .onBackpressureDrop()
                .concatMap { page->
                    productRepository.search(key, catId,page,filter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())


                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The filter button stays disabled until the reply or its failure comes back,
                    // so the sort cannot be switched mid-request.
                    iv_filter.disable()
                }
                .doOnNext {
                    loading.value = true
                }
                .doOnError { t ->
                    timber(t.message)
                }
                .subscribe({ response ->

                    if (response.isSuccessful) {
                        // The filter button is re-enabled on every outcome: success, rejected
                        // body, HTTP failure or error.
                        iv_filter.enable()
                        // A successful HTTP reply still counts as a failure unless the body's
                        // value is "1"; that case shows the connection message, just like a
                        // transport error.
                        if (response.body()!!.value == "1") {

                            if (response.body()!!.data!!.products!!.isNotEmpty()) {
                                hideShimmer()
                                lst = response.body()!!.data!!.products as MutableList<Product>
                                this.data.addAll(response.body()!!.data!!.products!!)
                                // The search key is handed to the adapter together with the full
                                // accumulated list.
                                mProductAdapter.swapData(data, key = key)
                                loading.postValue(false)
                            } else {
                                loading.postValue(false)
                                if (this.data.isEmpty())
                                    showEmpty(true)
                            }

                        } else {

                            showEmpty(true,getString(R.string.check_internet))
                            loading.postValue(false)

                        }
                    } else {
                        iv_filter.enable()
                        showEmpty(true,getString(R.string.check_internet))
                        loading.postValue(false)
                    }
                }, {
                    iv_filter.enable()
                    showEmpty(true,getString(R.string.check_internet))
                    loading.postValue(false)
                })
        )


        paginator.onNext(pageNumber)
    }

    private fun setAdapter() {
        // Two columns; the layout manager is kept in a field because the scroll listener reads its
        // counts.
        layoutManager = GridLayoutManager(this, 2)
        base_rec.layoutManager = layoutManager
        base_rec.adapter = mProductAdapter

    }

    private fun setUpLoadMoreListener() {
        base_rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // request the next page once the end of the list comes into view
                if (!loading.value!! && dy > 0 && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // Example: with 20 items loaded and position 19 the last visible, 20 <= 19 + 1
                    // holds on a downward scroll, so page 2 is requested; dy > 0 ignores upward
                    // scrolls.
                    pageNumber += 1
                    paginator.onNext(pageNumber)

                    // Set at once so that further scroll events before the reply do not request
                    // the same page again.
                    loading.value = true
                }
            }
        })
        // The progress bar is visible while loading is true and INVISIBLE otherwise, so it keeps
        // its space in the layout.
        loading.observe(this@ProductsActivity, Observer { value ->
            if (value)
                load_progress.visibility = View.VISIBLE
            else
                load_progress.visibility = View.INVISIBLE

        })

    }
}
