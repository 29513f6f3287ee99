/*
 * Runs the sign-up screen. init reads the selected country and fetches the Firebase instance
 * token, which is stored through baseRepository. It then combines three text validators to toggle
 * the register button. Clicking the button sends name, phone, password and country ISO through
 * authRepository.register. On success the user and token are saved and VerifActivity opens; on
 * failure the error message is shown as a toast.
 */
package com.brareto.victoriaa.ui.features.auth

import android.content.Intent
import android.util.Log
import android.widget.EditText
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.helper.TextDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixritia.presetntation.helper.disable
import com.ixritia.presetntation.helper.enable
import io.reactivex.Observable
import io.reactivex.functions.Function3
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RegisterActivity : ParentActivity() {
    private var token: String? = null
    var countryIso: String = ""
    override fun init() {

        // Seeded from the picker's current selection here and refreshed by the country-change
        // listener in setViews, so register always sends the latest choice.
        countryIso = country_code.selectedCountryNameCode
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            token = it.token
            baseRepository.setDeviceId(it.token)
        }
        setViews()
        // skipInitialValue means combineLatest emits only after all three fields have been edited.
        // Because each validator filters out false, this stream only ever sees true; disabling
        // happens inside the validators' filters instead.
        checkAuth(etPerson, etPhone, etPass).subscribe {
            if (it) register_btn.enable() else register_btn.disable()
        }
        setActions()
    }

    private fun setViews() {
        // The dial code is drawn as a left compound drawable, not typed into the field, so
        // etPhone.text holds only the local number.
        etPhone.setCompoundDrawables(
                TextDrawable(etPhone, "" + country_code.selectedCountryCodeWithPlus), null, null, null
        )
        country_code.setOnCountryChangeListener {
            countryIso = country_code.selectedCountryNameCode
            etPhone.setCompoundDrawables(
                    TextDrawable(etPhone, "" + country_code.selectedCountryCodeWithPlus), null, null, null
            )
        }
    }

    private fun setActions() {
        tv_register.onClick {
            startActivity(Intent(applicationContext, LoginActivity::class.java))
        }
        register_btn.onClick {
            // The first lambda shows the progress dialog before the request; success goes to
            // handleData and failure to handleError.
            authRepository.register(etPerson.text.toString(), etPhone.text.toString(), etPass.text.toString(), countryIso).subscribeWithLoading({ showProgressDialog() }, { handleData(it) }, { handleError(it) }, {})
        }
    }


    /**
     * Hides the dialog and stores the user and token before navigating, so VerifActivity can read
     * them.
     */
    internal fun handleData(data: RegisterModel) {
        hideProgressDialog()
        authRepository.run {
            saveUser(data)
            saveToken(data)
        }
        goVerif()
    }

    internal fun handleError(error: Throwable) {
        Log.e("error", error.message.toString())
        hideProgressDialog()
        // Shows a toast only when the message is non-null; the log above prints "null" in that
        // case.
        error.message?.let { toasty(it, 2) }
    }

    private fun goVerif() {
        startActivity(Intent(applicationContext, VerifActivity::class.java))
    }

    fun checkAuth(name: TextInputEditText, phone: TextInputEditText, pass: TextInputEditText): Observable<Boolean> {
        return Observable.combineLatest(
                checkName(name),
                checkPhone(phone),
                checkPass(pass), Function3 { name: Boolean, phone: Boolean, pass: Boolean -> name and phone and pass }
        )
    }

    /**
     * A password is valid when its trimmed length exceeds 5: "abc12" fails and "abc123" passes.
     */
    private fun checkPass(pass: TextInputEditText): Observable<Boolean> {
        return RxTextView.textChanges(pass)
                .skipInitialValue()
                .map { input -> !input.trim().isBlank() && input.trim().length > 5 }
                .filter {
                    if (!it) {
                        register_btn.disable();
                    }; it
                }
    }



    /**
     * Names need more than 2 characters after trimming, so " Al " fails.
     */
    fun checkName(editText: EditText): Observable<Boolean> {
        return RxTextView.textChanges(editText).skipInitialValue()
                .map { input -> !input.trim().isBlank() && input.trim().length > 2 }
                .filter {
                    if (!it) {
                        register_btn.disable();
                    }; it
                }
    }


    /**
     * Validity is decided entirely by Util.isPhone on the raw field text.
     */
    fun checkPhone(editText: EditText): Observable<Boolean> {
        return RxTextView.textChanges(editText).skipInitialValue()
                .map { input -> Util.isPhone(input.toString())
                }
                .filter {
                    if (!it) {
                        register_btn.disable()
                    }; it
                }
    }

    override fun isFullScreen() = true
    override fun getLayoutResource() = R.layout.activity_register
}
