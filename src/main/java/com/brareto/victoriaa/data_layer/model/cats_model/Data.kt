/*
 * Pairs the ads and categories lists, and either list may be null.
 */
package com.brareto.victoriaa.data_layer.model.cats_model

import java.io.Serializable

data class Data(
    val ads: List<Ad>?,
    val categories: List<Category>?
):Serializable
