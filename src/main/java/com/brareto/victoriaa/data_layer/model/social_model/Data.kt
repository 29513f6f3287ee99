/*
 * Holds one social link entry, where the link, logo and name may each be null.
 */
package com.brareto.victoriaa.data_layer.model.social_model

data class Data(
    val link: String?,
    val logo: String?,
    val name: String?
)
