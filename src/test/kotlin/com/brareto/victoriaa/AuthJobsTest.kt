package com.brareto.victoriaa

import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    @Test
    fun logInWithPhoneAndPassword() {
        val activity = start(LoginActivity::class.java)
        activity.etPhone.setText("05")
        activity.etPass.setText("123456")
        waitUntil { true }
        assertFalse(activity.login_btn.isEnabled)
        activity.etPhone.setText("0500000001")
        waitUntil(what = "login enabled") { activity.login_btn.isEnabled }
        activity.login_btn.performClick()
        var next: android.content.Intent? = null
        waitUntil(what = "main screen") { nextStarted()?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(baseRepository.isLogin())
        assertEquals("Sara Ali", baseRepository.loadUser()!!.name)
    }
}
