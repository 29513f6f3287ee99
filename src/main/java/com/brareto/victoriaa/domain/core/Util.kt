/*
 * Holds stateless helpers for checking form fields, opening links, downloading a bitmap, switching
 * the locale and building multipart file parts. The check methods both set the field's error and
 * return the result, so callers can chain them into one decision.
 */
package com.brareto.victoriaa.domain.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Patterns
import android.widget.EditText
import com.brareto.victoriaa.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URL
import java.util.Locale

object Util {
    /**
     * Uses the platform email pattern and must match the whole string.
     */
    fun isEmailValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Digits only with an optional leading '+', 9 to 15 digits. */
    fun isPhone(phone: String) = Regex("\\+?\\d{9,15}").matches(phone)

    /** The check methods set the field's error and return false when the field fails. */
    fun checkPassSize(et: EditText, context: Context) = check(et.text.length >= 6, et, context, R.string.short_pass)

    /**
     * Compares the texts and puts the error on the confirm field, not the password field.
     */
    fun checkMatch(context: Context, etPass: EditText, etConf: EditText) =
        check(etPass.text.toString() == etConf.text.toString(), etConf, context, R.string.pass_not_match)

    fun checkError(et: EditText, context: Context) = check(et.text.isNotBlank(), et, context, R.string.required_field)

    /**
     * Clears the error on success, so an earlier message goes away once the field is corrected.
     */
    private fun check(ok: Boolean, et: EditText, context: Context, msg: Int): Boolean {
        et.error = if (ok) null else context.getString(msg)
        return ok
    }

    /**
     * The NEW_TASK flag lets a non-activity context, such as the application, start the viewer.
     */
    fun openUrl(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** Blocking download; null when it fails. */
    fun getBitmapFromURL(src: String): Bitmap? =
        runCatching { URL(src).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()

    /**
     * Changes the default locale and the given context's resource configuration in place; only
     * resources looked up later use the new language.
     */
    fun changeLang(lang: String, context: Context) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val res = context.resources
        res.configuration.setLocale(locale)
        res.updateConfiguration(res.configuration, res.displayMetrics)
    }

    /**
     * Example: "video" and a path to an existing file give a video/mp4 part named video; a missing
     * file gives null.
     */
    fun convertVideoToFilePix(name: String, path: String) = part(name, path, "video/mp4")

    /**
     * Uses the wildcard image type, so the part does not state the exact format.
     */
    fun convertImgToFilePix(name: String, path: String) = part(name, path, "image/*")

    /** Null when the picked file does not exist. */
    private fun part(name: String, path: String, type: String): MultipartBody.Part? = File(path).takeIf { it.exists() }
        ?.let { MultipartBody.Part.createFormData(name, it.name, it.asRequestBody(type.toMediaTypeOrNull())) }
}
