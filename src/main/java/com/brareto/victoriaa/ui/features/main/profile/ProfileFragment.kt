/*
 * Shows the stored user's profile and lets them edit name, phone with country code, and avatar,
 * then submits the edits. onActivityCreated loads the user once, fills the views, locks both text
 * fields and wires the click handlers. The edit icons unlock a field, and the image picker's
 * result is kept in mPart. Saving sends countryIso, the phone, the name and mPart; a successful
 * reply is stored and the fields are locked again.
 */
package com.brareto.victoriaa.ui.features.main.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.brareto.victoriaa.R
import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.subscribeWithLoading
import com.brareto.victoriaa.domain.core.toasty
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.hbb20.CountryCodePicker
import com.ixritia.presetntation.base.BaseFragment
import com.ixritia.presetntation.helper.setImgFile
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.profile_fragment.*

import okhttp3.MultipartBody

import org.jetbrains.anko.sdk27.coroutines.onClick

import unnamed.homeRepository

class ProfileFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        MainActivity.current_state.value = MainActivity.PROFILE
        val user = baseRepository.loadUser()
        // setViews runs first because it sets countryIso, which is what a save submits when the
        // user never changes the country.
        setViews(user)
        setProfile(user)
        setActions()
    }

    private fun setActions() {
        iv_edit_name.onClick {
            etName.isEnabled = true
        }
        iv_edit_phone.onClick {
            etPhone.isEnabled = true
        }

        save_edits.onClick {
            sendRequestSave()
        }

        iv_profile_edit.onClick {
            // The picker opens only inside the permission callback, for one image and no videos,
            // and IV_CODE is the request code that onActivityResult matches on.
            setPermissionsCamera {
                Pix.start(
                    this@ProfileFragment,
                    Options.init()
                        .setCount(1)
                        .setExcludeVideos(true)
                        .setRequestCode(IV_CODE)
                )

            }
        }

        change_pass_btn.onClick {
            PasswordDialog().show(fragmentManager!!, "")
        }
    }

    private fun sendRequestSave() {
        // mPart stays null unless an image was picked, so a save without a new avatar sends no
        // image part; the phone is trimmed but the name is sent as typed.
        homeRepository.editProfile(
            countryIso,
            etPhone.text.toString().trim(),
            etName.text.toString(),
            mPart
        ).subscribeWithLoading(
            { showProgressDialog() },
            { handleData(it) },
            { handleError(it.message ?: getString(R.string.check_internet)) },
            {}
        )
    }

    private fun handleData(data: RegisterModel) {
        hideProgressDialog()
        // The returned user is stored through homeRepository, then the header name is refreshed
        // from the reply and both fields are locked again.
        homeRepository.saveUser(data)
        tv_name.text = data.data?.name
        disableViews()
        activity!!.toasty(getString(R.string.updated_successfully_profile))
    }

    private fun handleError(message: String) {
        hideProgressDialog()
        activity!!.toasty(message, 2)
    }

    private fun setProfile(user: UserModel?) {
        tv_name.text = user?.name
        etName.setText(user?.name.toString())
        Picasso.get().load(user?.avatar)
            .into(iv_profile)
        disableViews()
    }

    private fun disableViews() {
        etName.isEnabled = false
        etPhone.isEnabled = false
    }

    @SuppressLint("SetTextI18n")
    private fun setViews(user: UserModel?) {
        var code = user?.country_code
        // Stored codes may use the "00" international prefix; show them with "+"
        if (code!!.startsWith("00")) {
            code = code.replace("00", "+")
        }
        // The picker takes its number from the raw stored value, so "+20" loses its "+" and "0020"
        // keeps its zeros, and both parse to 20.
        country_code.setCountryForPhoneCode(
            user?.country_code!!.removePrefix("+").toInt()
        )
        // This is read after the picker is set, so the ISO code matches the stored dial code.
        countryIso = country_code.selectedCountryNameCode

        // The first character of the stored phone is dropped after the code
        etPhone.setText("$code" + user?.phone.toString().trim().drop(1))

        country_code.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener{
            override fun onCountrySelected() {
                // countryIso is what sendRequestSave submits, so it must follow the picker; the
                // phone field keeps what the user typed, with the shown code swapped for the new one.
                countryIso = country_code.selectedCountryNameCode
                // For example, "+201001234567" with code "+20" leaves "1001234567", and choosing a
                // +44 country then shows "+441001234567".
                val number = etPhone.text.toString().trim().removePrefix("$code")
                code = country_code.selectedCountryCodeWithPlus
                etPhone.setText("$code" + number)
            }
        })
    }

    private var mPart: MultipartBody.Part? = null
private var countryIso = ""

    val IV_CODE = 200

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IV_CODE && resultCode == Activity.RESULT_OK) {
            val returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // This is cleared before the path is read, so a result without a path leaves no
            // earlier image part for the next save.
            mPart = null
            val path = returnValue?.get(0)

            if (path != null) mPart = iv_profile.setImgFile(path, "avatar")
        }
    }
    override fun getViewId(): Int {
        return R.layout.profile_fragment
    }

    override fun init(view: View) {

    }


}
