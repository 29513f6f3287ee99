package com.brareto.victoriaa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.victoriaa.domain.repository.auth_repository.authRepository
import com.squareup.picasso.PicassoProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.io.IOException
import java.time.Duration

/** Shared test helpers: the stand-in server, the main looper against real network threads, sessions. */
object Robo {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper (and app time) until [cond] holds; network replies arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 10000, what: String = "condition", cond: () -> Boolean) {
        // The deadline is wall-clock time, because network replies take real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Advances the main looper and app time by 50 ms. The condition is checked only after
            // this, so waitUntil { true } still runs the looper once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // A real sleep lets network threads post their replies before the next check.
            Thread.sleep(30)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        ShopServer.ensureStarted()
        // Robolectric does not create the manifest's providers; Picasso.get() needs its provider's context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Logs the seed user in through the app's own repository, saving the session as LoginActivity does. */
    fun login(phone: String = "0500000001", password: String = "123456") {
        ShopServer.ensureStarted()
        val body = authRepository.login(phone, password).blockingFirst().body()!!
        authRepository.saveUser(body)
        authRepository.saveToken(body)
        authRepository.saveLogin(true)
    }

    /** Registers, activates and logs in a fresh account (its own cart and ratings); returns its phone. */
    fun newUser(): String {
        ShopServer.ensureStarted()
        // "05" plus 8 digits makes a 10-character number of the same form as the seed user's
        // phone.
        val phone = "05" + (10000000..99999999).random()
        // The token from register is saved before activeAccount is called.
        authRepository.saveToken(authRepository.register("Test", phone, "123456", "SA").blockingFirst().body()!!)
        // The activation code comes from the server's record for this phone.
        authRepository.activeAccount(ShopServer.lastCode(phone)).blockingFirst()
        login(phone)
        return phone
    }

    /** The text of the Snackbar shown in [activity], or null. */
    fun snack(activity: Activity) = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** Lays [rv] out tall enough for all its rows and returns them in order. */
    fun rows(rv: RecyclerView): List<View> {
        // At 480 by 6000 px every row is expected to get a view holder; a row that gets none makes
        // !! throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 6000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A dropped connection: an IOException with no message, as OkHttp gives for some network failures. */
    val dropped: Observable<Any> get() = Observable.error(IOException())

    /** An HTTP 500 reply with an empty body. */
    val httpError: Observable<Any> get() = Observable.just(Response.error<Any>(500, "".toResponseBody(null)))

    /**
     * Runs [block] with every REST call that the app makes meanwhile answered by [answer] instead of the server:
     * Retrofit's own Observable classes, and its Flowable calls (paged lists), which it ends in onBackpressureLatest.
     */
    fun <T> failing(answer: Observable<Any> = dropped, block: () -> T): T {
        // The same answer is used for paged calls, as a Flowable.
        val paged = answer.toFlowable(BackpressureStrategy.BUFFER)
        // Only observables whose class is in the retrofit2 package are swapped, so the app's other
        // Rx chains still run.
        RxJavaPlugins.setOnObservableAssembly { o -> if (o.javaClass.name.startsWith("retrofit2.")) answer else o }
        // Paged calls are matched by the onBackpressureLatest operator they end in.
        RxJavaPlugins.setOnFlowableAssembly { f -> if (f is FlowableOnBackpressureLatest<*>) paged else f }
        try {
            return block()
        } finally {
            RxJavaPlugins.setOnObservableAssembly(null)
            RxJavaPlugins.setOnFlowableAssembly(null)
        }
    }
}
