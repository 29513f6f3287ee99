/*
 * Wraps one private preferences file, so reads are Singles and writes are Completables, and
 * neither touches storage until subscribed. load picks the typed getter from the runtime class of
 * default, so the default also fixes the returned type. save picks the putter from the value's
 * class. Any other object round-trips as a Gson JSON string.
 */
package com.brareto.victoriaa.data_layer.cache

import android.content.Context
import android.content.SharedPreferences
import com.brareto.victoriaa.helper.DomainIntegration
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single

/**
 * SharedPreferences behind Rx types; values other than String, Boolean, Int, Long and Float are
 * stored as Gson JSON and read back as the default's class.
 */
class PreferencesGateway(
    private val preferences: SharedPreferences = DomainIntegration.getApplication()
        .getSharedPreferences("preferences", Context.MODE_PRIVATE)
) {
    /**
     * True for a key of any stored type.
     */
    fun isSaved(key: String): Single<Boolean> = Single.fromCallable { preferences.contains(key) }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> load(key: String, default: T): Single<T> = Single.fromCallable {
        // For example, load("user", UserModel()) reads the string, parses it into a UserModel, and
        // returns the default when the key is absent.
        val value: Any? = preferences.run {
            when (default) {
                is String -> getString(key, default)
                is Boolean -> getBoolean(key, default)
                is Int -> getInt(key, default)
                is Long -> getLong(key, default)
                is Float -> getFloat(key, default)
                else -> getString(key, null)?.let { Gson().fromJson(it, default.javaClass) } ?: default
            }
        }
        // The cast holds because each branch yields the same class as default.
        value as T
    }

    /**
     * The write is queued with apply, so it finishes in the background after the Completable
     * completes.
     */
    fun save(key: String, value: Any): Completable = Completable.fromAction {
        preferences.edit().apply {
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, Gson().toJson(value))
            }
        }.apply()
    }

    /**
     * Runs immediately rather than on subscription, and removes every key.
     */
    fun clearAll() = preferences.edit().clear().apply()
}

/**
 * Created once on first access; DomainIntegration.with must have run before.
 */
val preferencesGateway: PreferencesGateway by lazy { PreferencesGateway() }
