package com.ixritia.presetntation.helper

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.brareto.victoriaa.R
import com.brareto.victoriaa.domain.core.Util
import com.squareup.picasso.Picasso
import okhttp3.MultipartBody
import java.io.File
import java.util.Calendar
import java.util.Locale

fun View.enable() {
    isEnabled = true
    alpha = 1f
}

fun View.disable() {
    isEnabled = false
    // Half transparent marks the view as disabled.
    alpha = .5f
}

fun View.hide() {
    visibility = View.GONE
}

/** Applies a layout animation (a <layoutAnimation> resource) to the children. */
fun ViewGroup.setAnimation(context: Context, anim: Int) {
    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, anim)
}

/** Shows the layout in a popup under this view; returns the inflated layout and the popup. */
fun View.showPopup(context: Context, layout: Int): Pair<View, PopupWindow> {
    // With no parent, the layout_ attributes of the layout's root are ignored; the popup wraps its
    // content instead.
    val view = LayoutInflater.from(context).inflate(layout, null)
    // A focusable popup takes input, and a touch outside it or Back dismisses it.
    val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    popup.showAsDropDown(this)
    return view to popup
}

/** Shows the picked image file here and returns it as the multipart part `name`. */
fun ImageView.setImgFile(path: String, name: String): MultipartBody.Part {
    Picasso.get().load(File(path)).into(this)
    // Throws when the file can't be turned into a part.
    return Util.convertImgToFilePix(name, path)!!
}

/** Date picker starting today; the picked date (yyyy-MM-dd) fills the view and goes to onPick. */
fun showDatePickerDialog(context: Context, view: TextView, onPick: (String) -> Unit) {
    // The picker opens on today.
    val c = Calendar.getInstance()
    DatePickerDialog(context, { _, y, m, d ->
        val date = String.format(Locale.US, "%d-%02d-%02d", y, m + 1, d)
        view.text = date
        // Clears a validation error left from before.
        view.error = null
        onPick(date)
    }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]).show()
}

/** Colours the image with a colour resource. */
fun ImageView.tint(colorRes: Int) = setColorFilter(ContextCompat.getColor(context, colorRes))

/** Tints the background with a colour value (not a resource). */
fun View.tint(color: Int) = ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))

/** Tints the background with a colour resource. */
fun View.tintView(colorRes: Int) =
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))

fun TextView.underLineText(text: String) {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    this.text = text
}

/** The text with every occurrence of key in the accent colour. */
fun searchHighLight(text: String?, key: String, context: Context) = SpannableString(text ?: "").apply {
    // An empty key would match at the same index forever, so it highlights nothing.
    var i = if (key.isEmpty()) -1 else indexOf(key)
    while (i >= 0) {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), i, i + key.length, 0)
        // The search goes on after the match, so overlaps count once: "aaa" with key "aa" colours
        // only the first two.
        i = indexOf(key, i + key.length)
    }
}
