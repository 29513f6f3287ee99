package com.brareto.victoriaa.domain.core

import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.brareto.victoriaa.R
import com.google.android.material.textfield.TextInputLayout
import com.ixritia.presetntation.helper.disable
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Walks up the parents to the nearest TextInputLayout. first() throws when the field is not inside
 * one.
 */
private val EditText.inputLayout
    get() = generateSequence(parent) { it.parent }.filterIsInstance<TextInputLayout>().first()

/** Each edit is mapped through the predicate; the consumer shows or clears the layout's error. */
private fun EditText.validate(predicate: Function<CharSequence, Boolean>, consumer: Consumer<Boolean>) =
    RxTextView.textChanges(this).skipInitialValue().map(predicate).doOnNext(consumer)

fun EditText.validatePhone(): Observable<Boolean> = validate(CheckPhonePredicate,
    CheckPhoneConsumer(inputLayout, context.getString(R.string.invalid_phone), Ref.BooleanRef()))

fun EditText.validatePass(): Observable<Boolean> = validate(CheckPassPredicate,
    CheckPassConsumer(inputLayout, context.getString(R.string.short_pass), Ref.BooleanRef()))

/** The button starts disabled; the result emits once both fields were edited, true when both pass. */
fun checkAuthValidation(button: View, phone: Observable<Boolean>, pass: Observable<Boolean>): Observable<Boolean>? {
    button.disable()
    return Observable.combineLatest(phone, pass, BiFunction { a: Boolean, b: Boolean -> a && b })
}

/** Drop-down picker: a click toggles the list, the chosen text fills the field and is reported. */
private fun AutoCompleteTextView.picker(adapter: ArrayAdapter<*>, text: String?, onSelect: (String) -> Unit) {
    // A one-element array, so the toggle listener and the item click share the same popup flag.
    val isPop = booleanArrayOf(false)
    // With no key listener and no touch focus, the field can only be picked from, not typed into.
    keyListener = null
    isFocusableInTouchMode = false
    setAdapter(adapter)
    // false stops setText from filtering and opening the list.
    setText(text, false)
    setOnClickListener(SpinnerToggleListener(isPop, this))
    // Picking an item closes the list, so the flag is reset before the choice is reported.
    setOnItemClickListener { p, _, i, _ -> isPop[0] = false; onSelect(p.getItemAtPosition(i).toString()) }
}

/**
 * options only supply the initial text. The items come from adapter, and selections are ignored.
 */
fun AutoCompleteTextView.setMyAdapter(options: List<String?>, adapter: ArrayAdapter<*>) = picker(adapter, options.firstOrNull()) {}

/** selectFirst fills in and reports the first text at once; otherwise the field starts empty. */
fun AutoCompleteTextView.setSpinner(list: List<String>, selectFirst: Boolean = false, onSelect: (String) -> Unit) {
    picker(ArrayAdapter(context, android.R.layout.simple_list_item_1, list), list.firstOrNull()?.takeIf { selectFirst }, onSelect)
    // Reported here because setText does not fire the item listener.
    if (selectFirst && list.isNotEmpty()) onSelect(list[0])
}
