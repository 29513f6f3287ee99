/*
 * Shows a full-screen splash screen, then sends the user to the main screen or to the login screen
 * depending on `baseRepository.isLogin()`. At the same time it fetches the Firebase instance ID
 * token and stores it as the device id. Navigation runs on its own 3000 ms timer and does not wait
 * for the token. `onDestroy` clears the handler queue so a pending navigation cannot fire
 * afterwards.
 */
package com.brareto.victoriaa.ui.features.splash

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.brareto.victoriaa.ui.features.auth.LoginActivity
import com.brareto.victoriaa.ui.features.main.MainActivity
import com.google.firebase.iid.FirebaseInstanceId
import timber.log.Timber

class SplashActivity : ParentActivity() {
    /**
     * The no-argument constructor binds to the looper of the constructing thread, which is the
     * main thread here, so the delayed block runs on the UI thread.
     */
    private val handler = Handler()

    override fun getLayoutResource(): Int = R.layout.activity_splash
    override fun isFullScreen(): Boolean = true

    override fun init() {
        // This listener can complete before or after the navigation. A failed task is ignored,
        // leaving the stored device id as it was.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) return@addOnCompleteListener
            baseRepository.setDeviceId(task.result!!.token)
            Timber.wtf(task.result!!.token)

        }

        // Fires after 3000 ms on the main thread unless the splash was destroyed first; both
        // branches call finish() so Back cannot return to the splash.
        handler.postDelayed({
            if (baseRepository.isLogin()) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }, 3000L)
    }

    override fun onDestroy() {
        // A null token matches every callback and message queued on this handler, including the
        // delayed navigation block.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Both scale animators play together through one `AnimatorSet`, shrinking the logo to 70% on
     * each axis. Only `scaleY` is given an explicit 1500 ms duration.
     */
    private fun animateView() {
        val scaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_logo), "scaleX", 0.7f)
        val scaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_logo), "scaleY", 0.7f)
        scaleY.duration = 1500

        val scaleDown = AnimatorSet()
        scaleDown.play(scaleX).with(scaleY)

        scaleDown.start()
        val trans = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_logo), "translationY", -100.0f)
        trans.duration = 1500
    }

}
