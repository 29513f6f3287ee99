/*
 * Lets the user pick English or Arabic. On open, the box matching baseRepository.lang is checked,
 * and any stored value other than "en" checks the Arabic box. Confirming stores the chosen code in
 * baseRepository, applies it through Util.changeLang, then restarts the app at SplashActivity.
 */
package com.brareto.victoriaa.ui.features.settings

import android.content.Intent
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.core.Util
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_lang.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LangActivity : ParentActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_lang
    }

    override fun init() {
        setToolbarTitle(getString(R.string.app_lang))
        setLang()
        setActions()
    }
    private fun setLang(){
        if(baseRepository.lang == "en")
            box_en.isChecked  = true
        else
            box_ar.isChecked  = true
    }
    private fun setActions(){
        confirm_btn.onClick {
            if(box_en.isChecked){
                updateLang("en")
            }else if(box_ar.isChecked){
                updateLang("ar")
            }
        }
    }

    private fun updateLang(lang: String) {
        baseRepository.lang = lang
        Util.changeLang(lang, applicationContext)
        startActivity(Intent(applicationContext, SplashActivity::class.java))
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so screens built in the old language are not left on the back stack.
        finishAffinity()
    }
}
