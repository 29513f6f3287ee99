package com.brareto.victoriaa.data_layer.model.common

import java.io.Serializable

/**
 * The signed-in user as the server sends it in RegisterModel.data; saved and loaded as is.
 */
data class UserModel(
    val id: Int? = null,
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val country_code: String? = null,
    val avatar: String? = null,
    val time_zone: String? = null,
    val googlekey: String? = null,
    val token: String? = null,
    val active: String? = null
) : Serializable
