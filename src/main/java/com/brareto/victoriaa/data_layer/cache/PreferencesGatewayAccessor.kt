package com.brareto.victoriaa.data_layer.cache

fun getPreferencesGateway() = preferencesGateway
