// Stand-in for RxPermissions: emits true when every permission is granted, asking the system
// through a headless fragment when some are not.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {
    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })
    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val fm = fragmentManager()
        val fragment = fm.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        val answer = { granted: Boolean -> emitter.onNext(granted); emitter.onComplete() }
        if (permissions.all { ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            answer(true)
        } else {
            // Only one callback is kept, so a second request made before the first is answered
            // replaces it and the first never emits, unlike the real library.
            fragment.answer = answer
            fragment.requestPermissions(arrayOf(*permissions), 42)
        }
    }

    private companion object { const val TAG = "RxPermissions" }
}

class RxPermissionsFragment : Fragment() {
    internal var answer: ((Boolean) -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        answer?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        answer = null
    }
}
