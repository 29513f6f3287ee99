package com.brareto.victoriaa.domain.repository.base_repository

/**
 * Keys of the values kept in preferences.
 */
object prefKeys {
    /**
     * Renaming a key leaves the values saved under the old name unread.
     */
    const val TOKEN = "token"
    const val FIREBASE = "firebase"
    const val SESSION = "session"
    const val USER = "user"
    const val LANG = "lang"
}
