/*
 * Searches products by typed text and an optional sort key and shows the results page by page in a
 * two-column grid. Typing and the filter popup both reset the page counter and the accumulated
 * list, replace the paginator and call subscribeForData, which subscribes to the new paginator and
 * then emits the first page number itself. Scrolling to the end pushes the next page number into
 * the current paginator, and each number becomes a repository search whose products are appended
 * to data and handed to the adapter. The loading LiveData both blocks new scroll requests and
 * drives the progress indicator.
 */
package com.brareto.victoriaa.ui.features.search

import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.products_model.Product
import com.brareto.victoriaa.domain.repository.product_repository.productRepository
import com.brareto.victoriaa.ui.features.proudcts.ProductAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixritia.presetntation.helper.disable
import com.ixritia.presetntation.helper.enable
import com.ixritia.presetntation.helper.setAnimation
import com.ixritia.presetntation.helper.showPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.dialog_filter.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

class SearchActivity : ParentActivity() {
    /**
     * Always read this field afresh, because a new query replaces it and page numbers sent to an
     * old instance reach no subscriber.
     */
    var paginator = PublishProcessor.create<Int>()
    /**
     * True while a page request is pending; it is set back to false when the response or error
     * arrives.
     */
    var loading = MutableLiveData<Boolean>()
    private val mSearchAdapter=ProductAdapter()
    private var isFirstTime=true
    /**
     * Last page requested; each new query or filter starts again from 1.
     */
    var pageNumber = 1
    /**
     * With 1, a page is requested only when the last item is visible: with 20 items and last
     * visible position 19, 20 <= 20 holds, but with 18, 20 <= 19 fails.
     */
    private val VISIBLE_THRESHOLD = 1
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Holds only the products of the most recent page, since it is replaced rather than appended.
     */
    var lst = mutableListOf<Product>()
    /**
     * Every product loaded for the current query, in page order; the adapter gets this whole list
     * after each page.
     */
    val data = mutableListOf<Product>()
    // The chain of the current query; setting a new one disposes the previous one.
    private val search = SerialDisposable().also { compositeDisposable.add(it) }
    override fun init() {
        setToolbarTitle(getString(R.string.search_title))
        et_search.isFocusableInTouchMode=true
        et_search.isClickable=true
        // Runs before setSearch so layoutManager is assigned before the scroll listener or any
        // search can use it.
        setAdapter()
        setSearch()
        setActions()
    }

    private fun setActions() {
        // Each tap opens a new popup; each option resets paging state and searches the current
        // text with its own sort key.
        iv_filter.onClick {
            val popup =
                iv_filter.showPopup(applicationContext, R.layout.dialog_filter)
            val layout = popup.first
            layout.tv_h_price.onClick {
                setDialogColors(layout.tv_h_price, layout.tv_m_price, layout.tv_newest, layout.tv_oldest)
                pageNumber =1
                data.clear()
                lst.clear()
                popup.second.dismiss()
                // A fresh processor cuts the next fetch off from pages requested under the old
                // filter. The old subscription is disposed, so its late reply is not added.
                paginator = PublishProcessor.create()
                subscribeForData(et_search.text.toString(),"max_price")
            }
            layout.tv_m_price.onClick {
                setDialogColors(layout.tv_m_price, layout.tv_h_price, layout.tv_newest, layout.tv_oldest)
                pageNumber =1
                data.clear()
                lst.clear()
                popup.second.dismiss()
                paginator = PublishProcessor.create()
                subscribeForData(et_search.text.toString(),"min_price")
            }
            layout.tv_newest.onClick {
                setDialogColors(layout.tv_newest, layout.tv_m_price, layout.tv_h_price, layout.tv_oldest)
                pageNumber = 1
                data.clear()
                lst.clear()
                popup.second.dismiss()
                paginator = PublishProcessor.create()
                subscribeForData(et_search.text.toString(),"new")
            }
            }
    }
    /**
     * The first argument is the chosen option and is shown in the accent color; the other three
     * are reset to black.
     */
    fun setDialogColors(tv1 :TextView,tv2 : TextView , tv3: TextView,tv4: TextView){
        tv1.textColorResource = R.color.colorAccent
        tv2.textColorResource = android.R.color.black
        tv3.textColorResource = android.R.color.black
        tv4.textColorResource = android.R.color.black
    }
    private fun setSearch() {
        // A query is sent only after 500 ms without a change, and skip(1) drops the first value
        // that passes the debounce.
        compositeDisposable.add(RxTextView.textChanges(et_search).debounce(500, TimeUnit.MILLISECONDS).skip(1)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // New text restarts paging from page 1 on a fresh processor, so scroll requests
                // already queued for the previous query are not sent, and its request in flight
                // is disposed.
                paginator = PublishProcessor.create()
                data.clear()
                pageNumber = 1
                // No filter is passed, so a filter chosen earlier is not applied to new text.
                subscribeForData(it.toString())
            }))
    }

    private fun setAdapter(){
        layoutManager= GridLayoutManager(this,2)
        base_rec.layoutManager=layoutManager
        base_rec.setAnimation(this,R.anim.grid_scale_animation)
        base_rec.adapter=mSearchAdapter
        setUpLoadMoreListener()
    }

    private fun setUpLoadMoreListener() {
        base_rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount: Int = layoutManager.itemCount
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                // Requests a page only when scrolling down, when no request is pending, and when
                // the end of the list is reached.
                if (!loading.value!!
                    && dy > 0
                    && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD
                ) {
                    // Setting loading right after emitting stops later scroll events from asking
                    // for the same page again.
                    pageNumber++
                    paginator.onNext(pageNumber)
                    loading.value = true
                }
            }
        })
        loading.observe(this, androidx.lifecycle.Observer {
            if (it) {
                load_progress.visibility = View.VISIBLE
            } else {
                load_progress.visibility = View.INVISIBLE

            }
        })
    }

    fun subscribeForData(key : String , filter : String? =null) {
        // onBackpressureDrop discards page numbers that concatMap cannot accept yet instead of
        // failing, and concatMap runs one request at a time, so pages arrive in order.
        val disposable = paginator.onBackpressureDrop()
                .concatMap {
                  productRepository.search(key,null,it,filter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    showShimmer()
                    // Filtering is blocked until a response or a failure arrives.
                    iv_filter.disable()
                }
                .doOnNext {
                    // Runs for each response just before the subscriber below sets loading back to
                    // false.
                    loading.value = true
                }
                .doOnError { timber(it.message) }
                .subscribe({
                    // An HTTP success with body value "1" and a non-empty product list is the only
                    // path that adds results.
                    if (it.isSuccessful) {
                        iv_filter.enable()
                        if (it.body()!!.value == "1") {
                            if (!it.body()!!.data!!.products!!.isNullOrEmpty()) {
                                hideShimmer()
                                // This replaces lst with the current page, while data below keeps
                                // the full list.
                                lst = it.body()!!.data!!.products as MutableList<Product>
                                data.addAll(it.body()!!.data!!.products!!)
                                mSearchAdapter.swapData(data,key)
                                loading.postValue(false)
                            } else {
                                loading.postValue(false)
                                // An empty page after earlier pages keeps what is shown; the empty
                                // page appears only when nothing is loaded.
                                if (data.isEmpty()) showEmpty(true)  //No Data Empty Page
                            }
                        } else {
                            // Any value other than "1" shows the same message as a failed request.
                            showEmpty(true, getString(R.string.check_internet))  //ِServer Error
                            loading.postValue(false)
                        }
                    } else {
                        iv_filter.enable()
                        showEmpty(true, getString(R.string.check_internet))
                        loading.postValue(false)
                    }
                }, {
                    // An error ends this chain, so no further pages are fetched until a new query
                    // builds a new one.
                    iv_filter.enable()
                    showEmpty(true, getString(R.string.check_internet))
                    loading.postValue(false)
                })
        // Setting the new chain disposes the previous query's chain, so its replies no longer
        // change data.
        search.set(disposable)
        // Emitted after subscribing because a PublishProcessor does not replay, so emitting
        // earlier would lose the first page.
        paginator.onNext(pageNumber)
    }

    override fun getLayoutResource()= R.layout.activity_search

}
