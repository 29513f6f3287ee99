/*
 * Groups messages, an order, reasons, Seconduser and Yourinfo; every field here is non-null.
 */
package com.brareto.victoriaa.data_layer.model.chat_model

data class Data(
    val messages: List<Message>,
    val order: Order,
    val reasons: List<Reason>,
    val seconduser: Seconduser,
    val yourinfo: Yourinfo
)
