/*
 * Checks the validation rules directly: field predicates, the error consumers on a
 * TextInputLayout, the callback order of subscribeWithLoading, PreferencesGateway round trips per
 * type, and saving and clearing the session. Robolectric supplies the views and SharedPreferences
 * these use.
 */
package com.brareto.victoriaa

import android.view.ContextThemeWrapper
import android.widget.EditText
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.model.common.UserModel
import com.brareto.victoriaa.data_layer.model.register_model.RegisterModel
import com.brareto.victoriaa.domain.core.*
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.io.IOException
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Server replies are built from JSON with Gson, the same way the real responses are parsed.
     */
    private fun reply(json: String) = Gson().fromJson(json, RegisterModel::class.java)

    @Test
    fun fieldPredicates() {
        // Phones: a 10-digit 05 number and a +966 number pass. Too few digits, a letter, a plus in
        // the middle and 16 digits all fail.
        assertEquals(listOf(true, true, false, false, false, false),
            listOf("0500000001", "+966500000001", "05000000", "0500a00001", "05+00000001", "1234567890123456").map(CheckPhonePredicate::apply))
        // "  abcde  " is nine characters long but fails, so surrounding spaces do not count toward
        // the length rule.
        assertEquals(listOf(true, false, false), listOf("abcdef", "  abcde  ", "       ").map(CheckPassPredicate::apply))
        assertEquals(listOf(true, false), listOf("a", "   ").map(CheckNamePredicate::apply))
        // The limit rule passes 10 digits and fails 9 digits or 10 spaces.
        assertEquals(listOf(true, false, false), listOf("0123456789", "012345678", "          ").map(CheckNameLimitPredicate::apply))
        assertEquals(listOf(true, false, false), listOf("a.b@mail.co", "a@mail", "mail.co").map(CheckMailPredicate::apply))
        val pass = EditText(app).apply { setText("a.b") }
        // "axb" does not match "a.b", so the dot is compared literally.
        assertEquals(listOf(true, false, false), listOf("a.b", "axb", "a.bc").map(CheckMatchPredicate(pass)::apply))
        pass.setText("axb")
        assertTrue(CheckMatchPredicate(pass).apply("axb"))
        // "axb" is too short, so checkPassSize returns false and sets short_pass on the field.
        assertFalse(Util.checkPassSize(pass, app))
        assertEquals(app.getString(R.string.short_pass), pass.error.toString())
        pass.setText("123456")
        assertTrue(Util.checkPassSize(pass, app))
    }

    @Test
    fun consumersShowAndClearTheError() {
        // TextInputLayout is built with the app theme, since Material views need a themed context.
        val layout = TextInputLayout(ContextThemeWrapper(app, R.style.AppTheme))
        val valid = Ref.BooleanRef()
        listOf<(TextInputLayout, String, Ref.BooleanRef) -> Consumer<Boolean>>(::CheckPhoneConsumer, ::CheckPassConsumer,
            ::CheckMatchConsumer, ::CheckMailConsumer, ::CheckNameConsumer, ::CheckNameLimitConsumer).forEach {
            // The same layout and flag are shared by all six consumers, so each one has to set or
            // reset both itself.
            val consumer = it(layout, "bad", valid)
            consumer.accept(false)
            assertEquals("bad", layout.error)
            assertFalse(valid.element)
            consumer.accept(true)
            assertNull(layout.error)
            assertTrue(valid.element)
        }
    }

    @Test
    fun subscribeWithLoadingPaths() {
        // Records callbacks in order and polls until something past "start" arrives, because the
        // result is delivered through the looper.
        fun events(source: Observable<Response<RegisterModel>>): List<String> {
            val seen = mutableListOf<String>()
            source.subscribeWithLoading({ seen += "start" }, { seen += "ok " + it.msg }, { seen += "error " + it.message }, { seen += "done" })
            waitUntil { seen.last() != "start" }
            return seen
        }
        // Values "1" and "2" count as success. For "0", the error callback gets msg as its
        // message, and done is not called.
        fun value(v: String) = Observable.just(Response.success(reply("""{"value":"$v","msg":"m$v"}""")))
        assertEquals(listOf("start", "ok m1", "done"), events(value("1")))
        assertEquals(listOf("start", "ok m2", "done"), events(value("2")))
        assertEquals(listOf("start", "error m0"), events(value("0")))
        // A thrown IOException reaches the error callback with its own message, and done is not
        // called.
        assertEquals(listOf("start", "error offline"), events(Observable.error(IOException("offline"))))
    }

    @Test
    fun preferencesKeepEachType() {
        val prefs = PreferencesGateway(app.getSharedPreferences("rules", 0))
        val values = listOf("s", true, 3, 4L, 1.5f, UserModel(7, "Nora"))
        // Each value is saved under k0 to k5; the subscribe call is what runs the save.
        values.forEachIndexed { i, v -> prefs.save("k$i", v).subscribe() }
        // Each load gets a default of the same type and must return the saved value, including the
        // UserModel.
        assertEquals(values, listOf("", false, 0, 0L, 0f, UserModel()).mapIndexed { i, d -> prefs.load("k$i", d).blockingGet() })
        // A key that was never saved returns the default given.
        assertEquals("d", prefs.load("none", "d").blockingGet())
        prefs.clearAll()
        assertFalse(prefs.isSaved("k0").blockingGet())
    }

    @Test
    fun sessionSavedAndClearedByLogout() {
        baseRepository.logout()
        assertFalse(baseRepository.isLogin())
        assertNull(baseRepository.loadUser())
        val login = reply("""{"value":"1","data":{"id":5,"name":"Nora","token":"abc"}}""")
        authRepository.saveUser(login)
        baseRepository.saveToken(login)
        baseRepository.saveLogin(true)
        // The token is loaded with "Bearer " in front.
        assertEquals("Bearer abc", baseRepository.loadToken().blockingGet())
        assertTrue(baseRepository.isLogin())
        assertEquals(login.data, baseRepository.loadUser())
        baseRepository.logout()
        // Logout clears both the login flag and the saved token.
        assertFalse(baseRepository.isLogin() || baseRepository.hasSavedToken().blockingGet())
        assertNull(baseRepository.loadUser())
    }
}
