package com.brareto.victoriaa.data_layer.model.chat_model

/**
 * The current user's side of the chat: the same shape as the other side's.
 */
typealias Yourinfo = Seconduser
