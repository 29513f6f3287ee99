/*
 * Lets the user pick one invitation card from a two-column grid and hands its id back to the
 * calling screen. init attaches the adapter, requests the cards from the cart repository and sets
 * up the confirm button. The adapter callback enables confirm only while a card is checked.
 * Confirm returns the chosen id under the "card" extra with RESULT_OK and closes the screen.
 */
package com.brareto.victoriaa.ui.features.cart.invitaion_cards

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository

import kotlinx.android.synthetic.main.activity_sale_card.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SaleCardActivity : ParentActivity() {
    /**
     * Holds 0 until a card is checked. Unchecking leaves the last id here and disables the confirm
     * button instead.
     */
    private var checkedCard: Int = 0
    override fun getLayoutResource()= R.layout.activity_sale_card
    /**
     * Callback values above 0 are card ids, and 0 means the card was unchecked.
     */
    val mAdapter: InvitationCardAdapter = InvitationCardAdapter { card ->
        if (card > 0){
            checkedCard = card
            confirm_btn.isEnabled = true
            confirm_btn.alpha = 1f
        }else{
            confirm_btn.isEnabled = false
            confirm_btn.alpha = .5f
        }

    }
    override fun init() {
        setToolbarTitle(getString(R.string.card_sale))
        // The adapter is attached before the request starts, so handleCards always has a grid to
        // fill.
        setRec()
        sendRequest()
        setActions()
    }

    private fun setActions() {
        confirm_btn.onClick {
            // Keeps an id of 0 from being returned as a chosen card.
            if (checkedCard > 0){
                val result = Intent()
                result.putExtra("card",checkedCard)
                setResult(Activity.RESULT_OK,result)
                finish()
            }

        }
    }

    private fun setRec() {
        base_rec.layoutManager = GridLayoutManager(applicationContext,2)
        base_rec.adapter = mAdapter
    }

    private fun sendRequest() {
        // The first lambda shows the shimmer, and both the success and error handlers hide it
        // again.
        cartRepository.invitationCards().subscribeWithLoading (
            { showShimmer() },
            { handleCards(it.data) },
            { handleError(it.message) },
            {})    }

    private fun handleCards(data: List<com.brareto.victoriaa.data_layer.model.invitation_card_model.Data>) {
        hideShimmer()
        mAdapter.swapData(data)
    }

    private fun handleError(message: String?) {
        hideShimmer()
        // Falls back to the check_internet text when the error carries no message.
        toasty(message ?: getString(R.string.check_internet), 2)
        timber(message)
    }
}
