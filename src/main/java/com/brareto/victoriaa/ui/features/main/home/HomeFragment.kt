/*
 * The home screen shows a search field, an ad slider and a two-column category grid. Once the
 * activity exists, it sets MainActivity's shared state, builds the slider and the grid, and then
 * requests the home data. A successful response fills the category adapter and the slider. A
 * failure shows a toast. The loading shimmer is hidden in both cases.
 */
package com.brareto.victoriaa.ui.features.main.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.cats_model.Ad
import com.brareto.victoriaa.data_layer.model.cats_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.menu.MySliderAdapter
import com.brareto.victoriaa.ui.features.search.SearchActivity
import com.ixritia.presetntation.base.BaseFragment
import com.ixritia.presetntation.helper.setAnimation
import kotlinx.android.synthetic.main.home_fragment.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import unnamed.homeRepository

class HomeFragment : BaseFragment() {

    private lateinit var mSliderAdapter: MySliderAdapter

    private val mAdapter = CatAdapter()
    private var mSliders = listOf<Ad>()

    override fun getViewId(): Int = R.layout.home_fragment

    override fun init(view: View) {}


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // postValue delivers HOME to MainActivity's shared LiveData asynchronously, on the main
        // thread.
        MainActivity.current_state.postValue(MainActivity.HOME)
        // Has to run before sendRequest, because handleData uses the lateinit mSliderAdapter and
        // would throw if it were still unset.
        setSlider()
        setupRec()
        setActions()
        sendRequest()

    }

    private fun setActions() {
        et_search.onClick {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    private fun sendRequest() {

        // The shimmer is shown when the request starts, and both callbacks hide it again.
        homeRepository.home().subscribeWithLoading(
            onStart = {
                showShimmer()
            },
            onSuccess = { handleData(it.data) },
            onError = { handleError(it) }

        ) {}

    }

    /**
     * A null payload throws at data!!. If categories or ads is null, that section is skipped and
     * keeps what it already showed.
     */
    private fun handleData(data: Data?) {
        hideShimmer()
        data!!.categories?.let {
            mAdapter.swapData(it)
        }
        data.ads?.let {
            // mSliders holds every Ad, but mapNotNull drops ads that have no image. As a result, a
            // slider position can point to a different ad than the same index in mSliders.
            mSliders = it
            mSliderAdapter.swapData(it.mapNotNull { ad: Ad -> ad.image })
        }
    }

    private fun handleError(error: Throwable) {
        hideShimmer()
        activity!!.toasty(error.message!!, 2)
    }

    private fun setupRec() {
        cat_rec.apply {
            // Two cells per row.
            layoutManager = GridLayoutManager(activity,2)
            adapter = mAdapter
            setAnimation(this@HomeFragment.context!!, R.anim.grid_scale_animation)

        }
    }

    private fun setSlider() {
        mSliderAdapter = MySliderAdapter(true) {
        }

        sliderView_.setSliderAdapter(mSliderAdapter)
    }

}
