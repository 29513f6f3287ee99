package com.brareto.victoriaa.domain.core

import android.content.Context
import android.widget.Toast
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** HTTP 2xx with value "1" (success) or "2" (account not activated, handled by login). */
private fun <T : BaseResponse> Response<T>.isOk() = isSuccessful && body()?.value.let { it == "1" || it == "2" }

/**
 * Runs the call on io and reports on the main thread: onStart when subscribed, onSuccess with the
 * body, onError with a network error or the server's msg, onComplete after a success.
 */
fun <T : BaseResponse> Observable<Response<T>>.subscribeWithLoading(
    onStart: () -> Unit,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit
): Disposable = subscribeOn(Schedulers.io())
    .map { if (it.isOk()) it.body()!! else throw Throwable(it.body()?.msg) }
    .observeOn(AndroidSchedulers.mainThread())
    .doOnSubscribe { onStart() }
    .subscribe({ onSuccess(it) }, { onError(it) }, { onComplete() })

/**
 * Uses the same test as subscribeWithLoading: HTTP 2xx with value "1" or "2". failure gets no
 * arguments, so it cannot tell an HTTP error from a server refusal.
 */
fun <T : BaseResponse> Response<T>.getResponse(success: (T) -> Unit, failure: () -> Unit) =
    if (isOk()) success(body()!!) else failure()

/** Plain toast; type 2 (error) stays longer. */
fun Context.toasty(msg: String, type: Int = 1) =
    Toast.makeText(this, msg, if (type == 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
