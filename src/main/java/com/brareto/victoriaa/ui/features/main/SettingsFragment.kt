/*
 * Builds the settings screen, running its setup steps in order once the host activity exists: it
 * marks the main screen's shared state as settings, relabels the logout row when no session
 * exists, attaches a horizontal social-links list, binds each row to its screen and requests the
 * social data. The request shows the progress dialog, then either fills the adapter or hides the
 * dialog and toasts the error. The last row opens login, or asks to confirm logout and then
 * restarts the app from splash. Every view is reached through requireView, so these steps depend
 * on the view already existing.
 */
package com.brareto.victoriaa.ui.features.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.social_model.Data
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.domain.repository.menu_repository.menuRepository
import com.brareto.victoriaa.ui.dialog.LogoutDialog
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.brareto.victoriaa.ui.features.settings.ContactUsActivity
import com.brareto.victoriaa.ui.features.settings.LangActivity
import com.brareto.victoriaa.ui.features.settings.SocialAdapter
import com.brareto.victoriaa.ui.features.settings.TermsActivity
import com.brareto.victoriaa.ui.features.settings.WhoWeActivity
import com.brareto.victoriaa.ui.features.settings.common.CommonActivity
import com.brareto.victoriaa.ui.features.splash.SplashActivity
import com.ixritia.presetntation.base.BaseFragment
import kotlinx.android.synthetic.main.settings_fragment.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsFragment : BaseFragment() {
    /**
     * Kept for the fragment's whole life so setRec can attach it before the request and handleData
     * can feed it when the response arrives.
     */
    private val mAdapter = SocialAdapter()
    override fun getViewId(): Int =R.layout.settings_fragment

    override fun init(view: View) {

    }
    private fun setRec() {
        requireView().social_rec.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL,
            false
        )
        requireView().social_rec.adapter = mAdapter
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Publishes SETTINGS to the state shared on MainActivity's companion.
        MainActivity.current_state.value=MainActivity.SETTINGS
        handleVisibilityText()
        // setRec runs before sendRequest so the adapter is attached before any data can reach it.
        setRec()
        setActions()
        sendRequest()
    }

    private fun handleVisibilityText() {
        // Only the logged-out case changes the row: its text becomes login and the icon turns 180
        // degrees; when logged in, the layout's own text and icon stay.
        if (!authRepository.isLogin()){
            requireView().tv_logout.text=getString(R.string.login)
            requireView().iv_logout.rotation=180f
        }
    }

    private fun sendRequest() {
        // The first lambda shows the dialog, the second hands the response's data list on, the
        // third passes only the error message, and the fourth does nothing.
        menuRepository.social().subscribeWithLoading({ showProgressDialog() },
            { handleData(it.data)},{ handleError(it.message) }, { })

    }

    private fun handleError(
        message: String?
    ) {
        hideProgressDialog()
        // If the fragment is already detached, the toast is skipped but the progress dialog has
        // still been hidden. An error without a message shows the connection text.
        activity?.toasty(message ?: getString(R.string.check_internet), 2)
    }

    private fun handleData(data: List<Data>) {
        hideProgressDialog()
        mAdapter.swapData(data)
    }

    private fun setActions() {
        requireView().who_are_lay.onClick {
            startActivity(Intent(activity, WhoWeActivity::class.java))
        }
        requireView().terms_lay.onClick {
            startActivity(Intent(activity, TermsActivity::class.java))
        }
        requireView().ask_lay.onClick {
            startActivity(Intent(activity, CommonActivity::class.java))
        }

        requireView().app_lay.onClick {
            startActivity(Intent(activity, LangActivity::class.java))
        }
        requireView().contact_lay.onClick {
            startActivity(Intent(activity, ContactUsActivity::class.java))
        }
        requireView().logout_lay.onClick {
            // Login state is read again at tap time, so the action follows the current session
            // even if the label was set earlier.
            if (authRepository.isLogin()) logout() else goLogin()
        }
    }

    private fun goLogin() {
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    private fun logout() {
        LogoutDialog(
            getString(R.string.logout_msg), getString(R.string.sign_out)
            , getString(R.string.cancel)
        ) {
            // Only the ACTION choice signs out; any other result leaves the session untouched.
            if (it == LogoutDialog.DialogAction.ACTION ) {
               // the local session is cleared whether or not the server call succeeds
               menuRepository.logout().subscribeWithLoading({

                },  { exitApp() },{ exitApp() }, { })

            }

        }.show(fragmentManager!!, "logout")
    }
    fun exitApp(){
        baseRepository.logout()
        // Once the fragment has left its activity only the session is cleared.
        val activity = activity ?: return
        val i = Intent(activity, SplashActivity::class.java)
        // NEW_TASK with CLEAR_TOP restarts at splash, and finish then closes the current activity.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        activity.finish()
    }

}
