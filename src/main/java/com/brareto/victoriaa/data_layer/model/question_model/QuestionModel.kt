/*
 * Wraps the list of question entries in the shared BaseResponse envelope.
 */
package com.brareto.victoriaa.data_layer.model.question_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class QuestionModel(
    val data: List<Data>
) : BaseResponse()
