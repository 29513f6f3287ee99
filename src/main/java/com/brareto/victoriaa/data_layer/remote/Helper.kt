/*
 * Gives the API interfaces their lang header from baseRepository.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.domain.repository.base_repository.baseRepository

object Helper {
    fun getLanguage(): String = baseRepository.lang
}
