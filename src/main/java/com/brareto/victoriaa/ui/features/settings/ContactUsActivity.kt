/*
 * Lets a logged-in user send a contact message. The send button checks the name field, then the
 * message field, with Util.checkError, and calls menuRepository.contactUs with their text only
 * when both pass. subscribeWithLoading gets four callbacks: the first shows a progress dialog, and
 * the next two handle success and error. On success the returned msg is toasted and both fields
 * are cleared; on error the error message is toasted. Users who are not logged in go to
 * handleVisitor with the content view instead.
 */
package com.brareto.victoriaa.ui.features.settings

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.menu_repository.menuRepository
import kotlinx.android.synthetic.main.activity_contact_us.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ContactUsActivity  : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_contact_us
    }
    override fun init() {
        setToolbarTitle(getString(R.string.contact_us))
        setActions()
    }
    private fun setActions(){
        send_btn.onClick {
            if(authRepository.isLogin()){
                // Because of the nesting, the message field is only checked once the name field
                // has passed.
                if(Util.checkError(etName, applicationContext)){
                    if(Util.checkError(etMsg, applicationContext)){
                        // The name field's text goes in as the subject argument.
                        sendRequest(etName.text.toString(),
                            etMsg.text.toString())
                    }
                }
            }else{
                handleVisitor(content_contact)
            }
        }
    }

    private fun sendRequest(subject: String,msg: String) {
        menuRepository.contactUs(subject,msg).subscribeWithLoading(
            { showProgressDialog() },
            { handleData(it.msg) },
            { handleError(it.message) },
            { })
    }

    private fun handleData(msg: String?) {
        hideProgressDialog()
        toasty(msg!!)
        etName.text?.clear()
        etMsg.text?.clear()
    }

    private fun handleError(message: String?) {
        toasty(message!!, 2)
        hideProgressDialog()
    }
}
