/*
 * Collects a bank transfer's details and a receipt image, uploads them through cartRepository, and
 * returns BANK_COMPLETE to the calling screen on success. The image is picked with Pix, and
 * onActivityResult turns the chosen path into the multipart part that sendRequest later uploads.
 * The confirm button sends only after the name, bank and paid fields pass Util.checkError and an
 * image has been picked. The progress dialog shown when the upload starts is hidden on both
 * success and error.
 */
package com.brareto.victoriaa.ui.features.banks

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.cart_repository.cartRepository
import com.brareto.victoriaa.ui.features.cart.ConfirmCartActivity
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.ixritia.presetntation.helper.setImgFile

import kotlinx.android.synthetic.main.activity_complete_payment.*

import okhttp3.MultipartBody

import org.jetbrains.anko.sdk27.coroutines.onClick

class CompletePaymentActivity : ParentActivity() {

    /**
     * Stays null until an image is picked, so the confirm handler checks it before sendRequest.
     */
    private var mPart : MultipartBody.Part? = null
    /**
     * Used both to launch Pix and to recognise its result, so only the picker's result sets mPart.
     */
    private val IV_CODE = 100

    override fun getLayoutResource(): Int = R.layout.activity_complete_payment

    override fun init() {
        setToolbarTitle(getString(R.string.complete_payment))

        setActions()
    }

    private fun setActions() {

        btn_confirm.onClick {
            // The checks are nested, so the first field that fails stops the rest from being
            // checked.
            if (Util.checkError(et_name, applicationContext)) {
                if (Util.checkError(et_bank, applicationContext)) {
                    if (Util.checkError(et_paid, applicationContext)) {
                        if (mPart != null) {
                            sendRequest()
                        } else {
                            toasty(getString(R.string.attach_img), 2)
                        }

                    }
                }
            }
        }

        iv_tranfer.onClick {
            openGallery()
        }

    }

    private fun openGallery() {
        // Allows a single image with no videos, and the result returns under IV_CODE.
        Pix.start(this, Options.init()
            .setCount(1)
            .setExcludeVideos(true)
            .setRequestCode(IV_CODE))
    }

    private fun sendRequest() {
        // The call passes bank, name, number and paid in that order. mPart!! holds because the
        // confirm handler sends only once an image is set.
        cartRepository
            .addBankTransfer(et_bank.text.toString(), et_name.text.toString(), et_number.text.toString(), et_paid.text.toString(), mPart!!)
            .subscribeWithLoading(onStart = {showProgressDialog()},
                onSuccess = {handleData(it.msg)},
                onError = {handleError(it.message)},
                onComplete = {}
            )
    }

    private fun handleError(message: String?) {
        hideProgressDialog()
        // When the error carries no message, the check_internet text is shown instead.
        toasty(message ?: getString(R.string.check_internet), 2)
    }

    private fun handleData(msg: String?) {
        hideProgressDialog()
        toasty(msg!!)
        val intent = Intent()
        // The caller learns of the completed payment two ways: through this result extra and
        // through the shared ConfirmCartActivity.Order.payment field.
        intent.putExtra("bankComplete", ConfirmCartActivity.PAYMENT.BANK_COMPLETE.name)
        setResult(Activity.RESULT_OK, intent)
        ConfirmCartActivity.Order.payment = ConfirmCartActivity.PAYMENT.BANK_COMPLETE.name
        finish()

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker reopens only once every asked permission is granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openGallery()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IV_CODE && resultCode == Activity.RESULT_OK) {
            val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // Only the first picked path is used. If the result list is null, mPart is reset to
            // null and confirm asks for an image again.
            mPart = returnValue?.get(0)?.let { iv_tranfer.setImgFile(it,"image") }
        }
    }


}
