/*
 * Holds one question with its answer text and numeric id.
 */
package com.brareto.victoriaa.data_layer.model.question_model

data class Data(
    val answer: String,
    val id: Int,
    val question: String
)
