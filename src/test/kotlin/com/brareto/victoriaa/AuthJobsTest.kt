/*
 * Drives the sign-in screens under Robolectric against ShopServer: splash routing, phone and
 * password login, guest entry, registration, code verification and password recovery. Before each
 * test, loggedOut makes sure the server is up and clears the stored session. A test opens a screen
 * with start, types into its fields and clicks. It then polls with waitUntil until a toast, an
 * enabled button or a started activity shows up. started takes the next intent from nextStarted
 * and checks its target class. newUser makes fresh accounts by calling authRepository directly,
 * without going through the register screen.
 */
package com.brareto.victoriaa

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.auth.ForgetPassActivity
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.brareto.victoriaa.ui.features.auth.RecoveryActivity
import com.brareto.victoriaa.ui.features.auth.RegisterActivity
import com.brareto.victoriaa.ui.features.auth.VerifActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.main.home.HomeFragment
import com.brareto.victoriaa.ui.features.splash.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlinx.android.synthetic.main.activity_login.etPass
import kotlinx.android.synthetic.main.activity_login.etPhone
import kotlinx.android.synthetic.main.activity_login.forget_pass
import kotlinx.android.synthetic.main.activity_login.login_btn
import kotlinx.android.synthetic.main.activity_login.visitor_btn
import kotlinx.android.synthetic.main.activity_main.nav
import kotlinx.android.synthetic.main.activity_recovery.confirm_btn
import kotlinx.android.synthetic.main.activity_recovery.etCode
import kotlinx.android.synthetic.main.activity_recovery.etConfPass
import kotlinx.android.synthetic.main.activity_register.country_code
import kotlinx.android.synthetic.main.activity_register.etPerson
import kotlinx.android.synthetic.main.activity_register.register_btn
import kotlinx.android.synthetic.main.activity_verif.firstPinView
import kotlinx.android.synthetic.main.activity_verif.resendCode_btn

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    @Before
    fun loggedOut() {
        // The server has to be up before logout or any repository call, and logout leaves isLogin
        // false, so no test inherits a session from an earlier one.
        ShopServer.ensureStarted()
        baseRepository.logout()
    }

    /**
     * Reads the error shown by the TextInputLayout that holds this field, taken as the EditText's
     * grandparent; gives null when no error is set.
     */
    private val EditText.layoutError get() = (parent.parent as TextInputLayout).error?.toString()

    /**
     * Polls until an activity start is recorded, keeps that intent, and fails if its component is
     * not cls. The intent is returned so the caller can launch the real screen with start(cls,
     * intent).
     */
    private fun started(cls: Class<*>): Intent {
        var next: Intent? = null
        waitUntil(what = cls.simpleName) { nextStarted()?.also { next = it } != null }
        assertEquals(cls.name, next!!.component!!.className)
        return next!!
    }

    /**
     * Text of the latest toast as a String, or null if none has been shown. Tests compare it
     * inside waitUntil because the toast only follows the reply.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** A new account of its own: registered with its token saved as RegisterActivity does, or activated and logged out. */
    private fun newUser(active: Boolean): String {
        // Five digits of prefix and suffix give a ten-digit number such as 0512345678. This has
        // the same shape as the accepted login number 0500000001 and is unlikely to collide with
        // accounts registered earlier.
        val phone = "05" + (10000000..99999999).random()
        authRepository.run {
            // blockingFirst waits for the register reply, and its body is saved as the token so
            // that later calls act for this account.
            saveToken(register("Test User", phone, "123456", "SA").blockingFirst().body()!!)
            // Activation needs the code ShopServer issued for this phone. Logging out afterwards
            // leaves an active account with no session, ready for the login and recovery flows.
            if (active) activeAccount(ShopServer.lastCode(phone)).blockingFirst().also { baseRepository.logout() }
        }
        return phone
    }

    @Test
    fun splashOpensLoginOrMainBySession() {
        // A splash that is set up and then paused, stopped and destroyed at once must not
        // navigate: after four seconds of main-looper time, no start is recorded.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull("left before the delay", nextStarted())
        val splash = start(SplashActivity::class.java)
        // On start the splash stores the Firebase instance token as the device id.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, baseRepository.getDeviceId())
        // These checks pin the delay between 2.9 and 3.1 seconds. Nothing has started at 2900 ms,
        // LoginActivity has started by 3100 ms, and the splash is finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        started(LoginActivity::class.java)
        assertTrue(splash.isFinishing)
        // With a session present, the same delay leads to MainActivity instead of the login
        // screen.
        Robo.login()
        start(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        started(MainActivity::class.java)
    }

    @Test
    fun logInWithPhoneAndPassword() {
        val activity = start(LoginActivity::class.java)
        // A two-digit phone is invalid, so the button stays disabled and the field shows
        // invalid_phone. The waitUntil { true } call returns at once before these checks.
        activity.etPhone.setText("05")
        activity.etPass.setText("123456")
        waitUntil { true }
        assertFalse(activity.login_btn.isEnabled)
        assertEquals(app.getString(R.string.invalid_phone), activity.etPhone.layoutError)
        // A ten-digit number starting with 05 clears the error and enables the button.
        activity.etPhone.setText("0500000001")
        waitUntil(what = "login enabled") { activity.login_btn.isEnabled }
        assertNull(activity.etPhone.layoutError)
        activity.etPass.setText("1234567")
        // The click inside Robo.failing must end in the check_internet toast. The next click
        // reaches the server, which refuses the seven-character password, and no screen opens.
        Robo.failing { activity.login_btn.performClick() }
        waitUntil(what = "connection toast") { toast() == app.getString(R.string.check_internet) }
        activity.login_btn.performClick()
        waitUntil(what = "error toast") { toast() == "Wrong phone number or password" }
        assertNull(nextStarted())
        // Account 0500000002 with the right password opens VerifActivity and leaves isLogin false,
        // while 0500000001 logs in and stores the server's user for it.
        activity.etPhone.setText("0500000002")
        activity.etPass.setText("123456")
        activity.login_btn.performClick()
        started(VerifActivity::class.java)
        assertFalse(baseRepository.isLogin())
        activity.etPhone.setText("0500000001")
        activity.login_btn.performClick()
        started(MainActivity::class.java)
        assertTrue(baseRepository.isLogin())
        assertEquals("Sara Ali", baseRepository.loadUser()!!.name)
    }

    @Test
    fun guestEntersWithoutSessionAndIsAskedToLogIn() {
        val login = start(LoginActivity::class.java)
        // The visitor button leads to MainActivity, and start launches the exact intent the click
        // produced.
        login.visitor_btn.performClick()
        val main = start(MainActivity::class.java, started(MainActivity::class.java))
        // Picking the orders tab without a session keeps HomeFragment in the container. It also
        // shows a login_first snackbar whose action opens LoginActivity.
        main.nav.selectedItemId = R.id.orders
        waitUntil(what = "snackbar") { main.findViewById<TextView>(R.id.snackbar_text) != null }
        assertFalse(baseRepository.isLogin())
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        assertEquals(app.getString(R.string.login_first), main.findViewById<TextView>(R.id.snackbar_text).text.toString())
        main.findViewById<TextView>(R.id.snackbar_action).performClick()
        started(LoginActivity::class.java)
    }

    @Test
    fun registerOpensVerification() {
        val activity = start(RegisterActivity::class.java)
        // Country AE is stored as its dialling code 971, which the final check reads alongside the
        // pending state.
        activity.country_code.setCountryForNameCode("AE")
        activity.etPerson.setText("Mona Test")
        activity.etPhone.setText("0500000001")
        activity.etPass.setText("123456")
        waitUntil(what = "register enabled") { activity.register_btn.isEnabled }
        // The first attempt reuses a phone the server already holds, so only the error toast
        // follows and nothing is started.
        activity.register_btn.performClick()
        waitUntil(what = "error toast") { toast() == "This phone number is already registered" }
        assertNull(nextStarted())
        // A random fresh phone then registers and opens VerifActivity. The user and a Bearer token
        // are saved even though the account is still pending.
        val phone = "05" + (10000000..99999999).random()
        activity.etPhone.setText(phone)
        activity.register_btn.performClick()
        started(VerifActivity::class.java)
        val user = baseRepository.loadUser()!!
        assertEquals(listOf("Mona Test", phone, "971", "pending"), listOf(user.name, user.phone, user.country_code, user.active))
        assertTrue(baseRepository.loadToken().blockingGet().startsWith("Bearer "))
    }

    @Test
    fun verifyWithCodeAfterWrongCodeAndResend() {
        val phone = newUser(false)
        val first = ShopServer.lastCode(phone)
        val activity = start(VerifActivity::class.java)
        // Builds a code that always differs from the issued one: add 1, wrap at 10000, then pad to
        // four digits. For example, 0042 becomes 0043 and 9999 becomes 0000.
        activity.firstPinView.setText("%04d".format((first.toInt() + 1) % 10000))
        waitUntil(what = "wrong code toast") { toast() == "Wrong code" }
        assertFalse(activity.isFinishing)
        // The resend inside Robo.failing shows check_internet. The real resend shows
        // sent_successfully, and lastCode then returns the code now expected.
        Robo.failing { activity.resendCode_btn.performClick() }
        waitUntil(what = "connection toast") { toast() == app.getString(R.string.check_internet) }
        activity.resendCode_btn.performClick()
        waitUntil(what = "resend toast") { toast() == app.getString(R.string.sent_successfully) }
        activity.firstPinView.setText("")
        activity.firstPinView.setText(ShopServer.lastCode(phone))
        val next = started(MainActivity::class.java)
        // MainActivity is opened with FLAG_ACTIVITY_CLEAR_TASK, so the auth screens do not stay
        // beneath it on the back stack.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(baseRepository.isLogin())
        assertTrue(baseRepository.loadToken().blockingGet().startsWith("Bearer "))
        assertEquals(listOf(phone, "active"), baseRepository.loadUser()!!.run { listOf(this.phone, active) })
    }

    @Test
    fun forgotPasswordResetsItAndNewPasswordLogsIn() {
        val phone = newUser(true)
        start(LoginActivity::class.java).forget_pass.performClick()
        val forget = start(ForgetPassActivity::class.java, started(ForgetPassActivity::class.java))
        // Here the error is set on the EditText itself rather than on a TextInputLayout, so error
        // is read directly instead of through layoutError.
        forget.etPhone.setText("12")
        forget.confirm_btn.performClick()
        assertEquals(app.getString(R.string.invalid_phone), forget.etPhone.error?.toString())
        assertNull(nextStarted())
        forget.etPhone.setText(phone)
        forget.confirm_btn.performClick()
        val recovery = start(RecoveryActivity::class.java, started(RecoveryActivity::class.java))
        recovery.etCode.setText(ShopServer.lastCode(phone))
        recovery.etPass.setText("654321")
        recovery.etConfPass.setText("654321")
        // Matching passwords enable the button. A mismatch typed afterwards is caught only on
        // click: pass_not_match appears on the confirm field and no screen starts.
        waitUntil(what = "confirm enabled") { recovery.confirm_btn.isEnabled }
        recovery.etConfPass.setText("654320")
        recovery.confirm_btn.performClick()
        assertEquals(app.getString(R.string.pass_not_match), recovery.etConfPass.error?.toString())
        assertNull(nextStarted())
        recovery.etConfPass.setText("654321")
        // After the failing attempt shows check_internet, a real confirm resets the password and
        // returns to LoginActivity, where the new password 654321 reaches MainActivity.
        Robo.failing { recovery.confirm_btn.performClick() }
        waitUntil(what = "connection toast") { toast() == app.getString(R.string.check_internet) }
        recovery.confirm_btn.performClick()
        val login = start(LoginActivity::class.java, started(LoginActivity::class.java))
        login.etPhone.setText(phone)
        login.etPass.setText("654321")
        waitUntil(what = "login enabled") { login.login_btn.isEnabled }
        login.login_btn.performClick()
        started(MainActivity::class.java)
    }
}
