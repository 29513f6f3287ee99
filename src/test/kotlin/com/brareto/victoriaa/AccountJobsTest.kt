/*
 * Robolectric tests that drive the account screens (notifications, profile, password, settings
 * pages, language and logout) against the local server that ShopServer starts. They check both
 * what the screens show and what the server holds afterwards. Activities are opened with
 * Robo.start, often from the intent the previous screen started, and checks wait through
 * Robo.waitUntil because replies arrive asynchronously. serverTexts reads the notifications as the
 * server has them, and swipeDelete performs SwipeHelper's real swipe gesture on a list row.
 * Failure cases run a step inside Robo.failing and expect the connection error.
 */
package com.brareto.victoriaa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.nextStarted
import com.brareto.victoriaa.Robo.rows
import com.brareto.victoriaa.Robo.snack
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.dialog.LogoutDialog
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.brareto.victoriaa.ui.features.main.orders.OrderDetailsActivity
import com.brareto.victoriaa.ui.features.main.profile.PasswordDialog
import com.brareto.victoriaa.ui.features.notifications.NotificationsActivity
import com.brareto.victoriaa.ui.features.settings.ContactUsActivity
import com.brareto.victoriaa.ui.features.settings.LangActivity
import com.brareto.victoriaa.ui.features.settings.TermsActivity
import com.brareto.victoriaa.ui.features.settings.WhoWeActivity
import com.brareto.victoriaa.ui.features.settings.common.CommonActivity
import com.brareto.victoriaa.ui.features.settings.common.FaqsAdapter
import com.brareto.victoriaa.ui.features.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_contact_us.*
import kotlinx.android.synthetic.main.activity_lang.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_notifications.lay_no_internet
import kotlinx.android.synthetic.main.activity_notifications.lay_shimmer
import kotlinx.android.synthetic.main.activity_notifications.load_progress
import kotlinx.android.synthetic.main.activity_notifications.main_recycler
import kotlinx.android.synthetic.main.activity_who_we.*
import kotlinx.android.synthetic.main.dialog_pass.*
import kotlinx.android.synthetic.main.item_notif.view.*
import kotlinx.android.synthetic.main.item_question.view.*
import kotlinx.android.synthetic.main.logout_layout.view.*
import kotlinx.android.synthetic.main.profile_fragment.view.*
import kotlinx.android.synthetic.main.settings_fragment.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.homeRepository
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Reads pages 1, 2 and onwards until one comes back empty, and returns all texts in order;
     * e.g. pages of 10 and 3 followed by an empty one give 13 texts. A reply without a body throws
     * here.
     */
    private fun serverTexts() = generateSequence(1) { it + 1 }.map { homeRepository.notifications(it).blockingFirst().body()!!.data }
        .takeWhile { it.isNotEmpty() }.flatten().map { it.text }.toList()

    /** Swipes row [pos] left, taps the delete button it uncovers and returns the text the row showed. */
    private fun swipeDelete(rv: RecyclerView, pos: Int): String {
        rv.scrollToPosition(pos)
        waitUntil(what = "row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        val text = row.tv_notif_content.text.toString()
        // Drawing the list after each event runs onChildDraw, which creates the row's buttons and
        // gives them the screen area a tap is checked against; without it the final tap would hit
        // nothing.
        val canvas = Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888))
        val w = rv.width.toFloat()
        var down = 0L
        // down keeps the time of the last ACTION_DOWN, so every event of one gesture shares it;
        // each event sits at the row's vertical centre.
        val touch = { action: Int, x: Float ->
            if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis()
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, row.top + row.height / 2f, 0))
            rv.draw(canvas)
        }
        touch(MotionEvent.ACTION_DOWN, w - 5)
        // With w = 1000 the finger moves from 995 through 895, 795 and onwards to 95, then lifts
        // at 5, far enough left for ItemTouchHelper to count a swipe.
        for (i in 1..9) touch(MotionEvent.ACTION_MOVE, w - 5 - i * w / 10)
        touch(MotionEvent.ACTION_UP, 5f)
        // Lets the swipe animation finish so onSwiped marks the row open, drawing each step so the
        // buttons end up in their final place.
        repeat(20) { waitUntil { true }; rv.draw(canvas) }
        // A tap 5 px from the right edge lands on the first button in the row's list, which is
        // drawn rightmost; the helper's touch listener acts on the lift.
        touch(MotionEvent.ACTION_DOWN, w - 5)
        touch(MotionEvent.ACTION_UP, w - 5)
        return text
    }

    @Test
    fun notificationsFromTheBell() {
        // While logged out, tapping the bell must show a snackbar and start nothing.
        baseRepository.logout()
        val main = start(MainActivity::class.java)
        main.notif_lay.performClick()
        waitUntil(what = "login hint") { snack(main) == app.getString(R.string.login_first) }
        assertNull(nextStarted())
        Robo.login()
        main.notif_lay.performClick()
        val a = start(NotificationsActivity::class.java, nextStarted()!!.also {
            assertEquals(NotificationsActivity::class.java.name, it.component!!.className)
        })
        // More than one row is needed so that a row is still there after the delete.
        waitUntil(what = "notifications") { a.main_recycler.adapter!!.itemCount > 1 }
        val gone = swipeDelete(a.main_recycler, 0)
        waitUntil(what = "deleted") { gone !in serverTexts() }
        val row = rows(a.main_recycler)[0]
        row.performClick()
        val order = nextStarted()!!
        assertEquals(OrderDetailsActivity::class.java.name, order.component!!.className)
        // The order number in the row text (e.g. "#42" gives 42) must be the order_id passed to
        // the details screen.
        assertEquals(Regex("#(\\d+)").find(row.tv_notif_content.text)!!.groupValues[1].toInt(), order.getIntExtra("order_id", 0))
    }

    @Test
    fun swipeDeleteHitsTheShownRowAfterPagingAndAfterADelete() {
        Robo.login()
        val rv = start(NotificationsActivity::class.java).main_recycler
        // Page 1 holds 10 rows; scrolling to the end loads page 2.
        waitUntil(what = "first page") { rv.adapter!!.itemCount == 10 }
        rv.scrollBy(0, 100000)
        waitUntil(what = "second page") { rv.adapter!!.itemCount > 10 }
        // Row 9, the last of the first page, is deleted twice, so the second call hits the row
        // that moved into its place; this checks that positions stay in step after paging and
        // after a removal.
        val first = swipeDelete(rv, 9)
        val second = swipeDelete(rv, 9)
        waitUntil(what = "deleted") { serverTexts().let { first !in it && second !in it } }
        val shown = rows(rv).map { it.tv_notif_content.text.toString() }
        // Every row still shown must exist on the server, so no deleted row stays on screen.
        assertTrue(serverTexts().containsAll(shown))
    }

    @Test
    fun notificationsFailureEndsTheLoading() {
        Robo.login()
        // An unhandled error ends the app on a device; here the main thread would only print it.
        val printed = Thread.currentThread().uncaughtExceptionHandler
        // Rethrowing makes an unhandled stream error fail the test; the earlier handler is
        // restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        try {
            for (answer in listOf(Robo.dropped, Robo.httpError)) {
                val a = Robo.failing(answer) { start(NotificationsActivity::class.java) }
                waitUntil(what = "no connection shown") { a.lay_no_internet.visibility == View.VISIBLE }
                // After each failure the shimmer must be gone and the progress hidden rather than
                // left running.
                assertEquals(listOf(View.GONE, View.INVISIBLE), listOf(a.lay_shimmer.visibility, a.load_progress.visibility))
            }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = printed
        }
    }

    @Test
    fun editProfileAndPassword() {
        // A fresh phone per run comes from the clock: millis ending in 12345678 give 0512345678
        // and phone2 0512345679, while 99999999 wraps to 00000000.
        val phone = "05" + (System.currentTimeMillis() % 100000000).toString().padStart(8, '0')
        val phone2 = "05" + (phone.drop(2).toLong() + 1).mod(100000000L).toString().padStart(8, '0')
        ShopServer.ensureStarted()
        authRepository.saveToken(authRepository.register("Mona", phone, "123456", "SA").blockingFirst().body()!!)
        // The activation code is read from the server's log for this phone.
        authRepository.activeAccount(ShopServer.lastCode(phone)).blockingFirst()
        Robo.login(phone)
        // Granted up front so the avatar picker opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = start(MainActivity::class.java)
        main.nav.selectedItemId = R.id.profile
        val v = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // The fields stay locked until their edit icon is tapped.
        assertFalse(v.etName.isEnabled)
        v.iv_edit_name.performClick()
        v.etName.setText("Mona Saad")
        v.country_code.setCountryForNameCode("AE")
        v.iv_edit_phone.performClick()
        // The number is typed with the 971 dial code, e.g. +971512345679; the saved user must then
        // hold phone2 and country code 971.
        v.etPhone.setText("+971" + phone2.drop(1))
        val pic = File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png")
        pic.writeBytes(URL(System.getProperty("victoriaa.socket.url") + "/media/me.png").readBytes())
        v.iv_profile_edit.performClick()
        waitUntil { true }
        // Answers the picker's started intent as if the file had been chosen.
        shadowOf(main).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent().putStringArrayListExtra("image_results", arrayListOf(pic.path)))
        // The first save fails and must show the connection toast; the second save goes through.
        Robo.failing { v.save_edits.performClick() }
        waitUntil(what = "connection toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.check_internet) }
        v.save_edits.performClick()
        waitUntil(what = "saved") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.updated_successfully_profile) }
        val user = baseRepository.loadUser()!!
        assertEquals(listOf("Mona Saad", phone2, "971"), listOf(user.name, user.phone, user.country_code))
        assertTrue(user.avatar!!.contains("/uploads/"))
        assertEquals("Mona Saad", v.tv_name.text)

        v.change_pass_btn.performClick()
        waitUntil { true }
        val d = main.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().single()
        d.etOldPass.setText("123456")
        d.etNewPass.setText("654321")
        d.etConfPass.setText("654312")
        // A mismatched confirmation keeps saving disabled, and editing the new password after a
        // match must disable it again.
        assertFalse(d.save_edits.isEnabled)
        d.etConfPass.setText("654321")
        d.etNewPass.setText("654320")
        assertFalse("new password edited after the match", d.save_edits.isEnabled)
        d.etNewPass.setText("654321")
        d.save_edits.performClick()
        waitUntil(what = "password changed") { ShadowToast.getTextOfLatestToast() == "Your password was changed" }
        // The new password must now log in, with the server returning value "1".
        assertEquals("1", authRepository.login(phone2, "654321").blockingFirst().body()!!.value)
    }

    @Test
    fun settingsAndFaqShowAConnectionError() {
        val main = start(MainActivity::class.java)
        val offline = app.getString(R.string.check_internet)
        Robo.failing {
            main.nav.selectedItemId = R.id.settings
            waitUntil(what = "social error") { ShadowToast.getTextOfLatestToast() == offline }
        }
        // Clears the settings toast so the FAQ wait cannot match it.
        ShadowToast.reset()
        val faq = Robo.failing { start(CommonActivity::class.java) }
        waitUntil(what = "faq error") { ShadowToast.getTextOfLatestToast() == offline }
        // The FAQ placeholder must be hidden after the error.
        assertEquals(View.GONE, faq.mShimmer!!.visibility)
    }

    @Test
    fun settingsPagesLanguageContactAndLogout() {
        Robo.login()
        var main = start(MainActivity::class.java)
        main.nav.selectedItemId = R.id.settings
        var v = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        waitUntil(what = "social links") { v.social_rec.adapter!!.itemCount > 0 }
        rows(v.social_rec)[0].performClick()
        assertEquals("https://twitter.example/shop", nextStarted()!!.dataString)
        // Clicks a settings row and returns the intent it started, so that screen can be opened.
        val page = { row: android.view.View -> row.performClick(); nextStarted()!! }
        val who = start(WhoWeActivity::class.java, page(v.who_are_lay))
        waitUntil(what = "about") { who.tv_content.text.startsWith("A shop for") }
        val terms = start(TermsActivity::class.java, page(v.terms_lay))
        waitUntil(what = "terms") { terms.tv_content.text.startsWith("Orders are confirmed") }
        val faq = start(CommonActivity::class.java, page(v.ask_lay))
        waitUntil(what = "faq") { faq.mRec!!.adapter!!.itemCount == 3 }
        val row = rows(faq.mRec!!)[0].also { it.card_quest.performClick() }
        // Tapping the question opens its answer; the holder is then rebound to position 1, as the
        // list does when it recycles a row.
        assertEquals(View.VISIBLE, row.tv_answer.visibility)
        (faq.mRec!!.adapter as FaqsAdapter).bindViewHolder(faq.mRec!!.getChildViewHolder(row) as FaqsAdapter.FaqsVH, 1)
        assertEquals("a recycled row starts closed", View.GONE, row.tv_answer.visibility)
        val contact = start(ContactUsActivity::class.java, page(v.contact_lay))
        contact.etName.setText("Opening hours")
        contact.send_btn.performClick()
        // A missing message blocks sending with a field error.
        assertEquals(app.getString(R.string.required_field), contact.etMsg.error)
        contact.etMsg.setText("When do you open?")
        contact.send_btn.performClick()
        waitUntil(what = "sent") { ShadowToast.getTextOfLatestToast() == "Your message was sent" }
        val lang = start(LangActivity::class.java, page(v.app_lay))
        lang.box_en.isChecked = true
        lang.confirm_btn.performClick()
        // Choosing English restarts the app from the splash screen and closes this screen.
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("en", baseRepository.lang)
        assertTrue(lang.isFinishing)

        // Confirming in the dialog tagged "logout" ends the session and closes the main screen.
        v.logout_lay.performClick()
        waitUntil { true }
        (main.supportFragmentManager.findFragmentByTag("logout") as LogoutDialog).requireView().action_btn.performClick()
        waitUntil(what = "logged out") { main.isFinishing }
        assertFalse(baseRepository.isLogin())
        assertEquals(SplashActivity::class.java.name, nextStarted()!!.component!!.className)
        main = start(MainActivity::class.java)
        main.nav.selectedItemId = R.id.settings
        v = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // After logout the row reads the login label and opens LoginActivity.
        assertEquals(app.getString(R.string.login), v.tv_logout.text)
        assertEquals(LoginActivity::class.java.name, page(v.logout_lay).component!!.className)
    }
}
