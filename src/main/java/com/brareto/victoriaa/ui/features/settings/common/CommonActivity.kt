/*
 * Lists frequently asked questions. init titles the toolbar, attaches a FaqsAdapter to mRec with a
 * vertical LinearLayoutManager, then requests menuRepository.faqs(). A shimmer shows when the
 * request starts and is hidden on success or error. Success swaps the returned list into the
 * adapter, and an error shows a toast.
 */
package com.brareto.victoriaa.ui.features.settings.common

import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.question_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.menu_repository.menuRepository

class CommonActivity : ParentActivity() {
    private val mAdapter = FaqsAdapter()
    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun init() {
        setToolbarTitle(getString(R.string.common_questions))
        setRec()
        // The adapter is attached before the request, so the result can be swapped in as soon as
        // it arrives.
        sendRequestQuest()
    }

    private fun setRec() {
        mRec?.layoutManager = LinearLayoutManager(this)
        mRec?.adapter = mAdapter
    }


    private fun sendRequestQuest() {
        // A failure with a null message falls back to the check_internet string.
        menuRepository.faqs().subscribeWithLoading(
            onStart = { showShimmer() },
            onSuccess = { handleData(it.data) },
            onError = { handleError(it.message ?: getString(R.string.check_internet)) },
            onComplete = { })
    }

    private fun handleError(message: String) {
        toasty(message, 2)
        hideShimmer()
    }

    private fun handleData(data: List<Data>) {
        hideShimmer()
        mAdapter.swapData(data)
    }


}
