/*
 * Runs the login screen. The login button is enabled only while the phone and password validators
 * pass. The entered credentials go to authRepository, and the response decides the next screen. On
 * start it also fetches the Firebase instance token and passes it to baseRepository as the device
 * id. Value "2" or a "pending" account opens verification, while an "active" account stores the
 * login flag and restarts the task at MainActivity.
 */
package com.brareto.victoriaa.ui.features.auth

import android.content.Intent
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.checkAuthValidation
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.core.validatePass
import com.brareto.victoriaa.domain.core.validatePhone
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LoginActivity : ParentActivity() {

    /**
     * Assigned only inside the asynchronous success listener in setFcm, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var token:String

    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun init() {
        setFcm()
        // Each emitted flag toggles the button and dims it to half opacity when false; if
        // checkAuthValidation returns null, nothing subscribes and the button keeps its layout
        // state.
        checkAuthValidation(
            login_btn,
            etPhone.validatePhone(),
            etPass.validatePass()
        )?.subscribe { enabled ->
            run {
                login_btn.isEnabled = enabled
                if (enabled) login_btn.alpha = 1.0f else login_btn.alpha = 0.5f
            }
        }
        setActions()
    }

    private fun setActions() {
        // Every tap starts a separate login request, with the progress dialog shown on start and
        // hidden on completion.
        login_btn.onClick {
            authRepository.login(etPhone.text.toString(), etPass.text.toString())
                .subscribeWithLoading(
                    {showProgressDialog()},
                    ::handleData,
                    ::logError,
                    {hideProgressDialog()}
                )

        }

        tv_login.onClick {
            startActivity(Intent(applicationContext, RegisterActivity::class.java))
        }

        forget_pass.onClick {
            startActivity(Intent(applicationContext, ForgetPassActivity::class.java))
        }

        visitor_btn.onClick {
            startActivity(
                Intent(
                    applicationContext,
                    MainActivity::class.java
                )
            )
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }

    }
    fun logError(t:Throwable){
        hideProgressDialog()
        // A throwable without a message (a dropped connection, an HTTP error) shows the connection text.
        toasty(t.message ?: getString(R.string.check_internet), 2)
    }
    fun handleData(response: RegisterModel) {
        authRepository.saveUser(response)
        // saveUser runs before this check, so the user is stored even on the "2" branch, where no
        // token is saved.
        if (response.value == "2"){
            response.msg?.let { toasty(it, 2) }
            goActivationCode(response)

        }else {
            authRepository.saveToken(response)
            // When data is null or active holds any other text, no screen opens and the user stays
            // here.
            if (response.data?.active == "pending") {
                goActivationCode(response)
            } else if (response.data?.active == "active") {
                goHome()
            }
        }

    }
    private fun goHome(){
        hideProgressDialog()
        authRepository.saveLogin(true)
        val intent = Intent(applicationContext, MainActivity::class.java)
        // Clearing the task together with finish() removes the login screen, so Back from
        // MainActivity cannot return to it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK;
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }
    private fun goActivationCode(response: RegisterModel){
        // Opened on top of this screen without finishing it, so Back returns to login.
        startActivity(
            Intent(
                applicationContext,
                VerifActivity::class.java
            )
        )
    }
    private fun setFcm(){
        // Only success is handled; on failure the token stays unset and no device id is stored.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                token = instanceIdResult.token
                baseRepository.setDeviceId(instanceIdResult.token)
            }
    }

}
