/*
 * Extends BaseResponse with one Data payload, which cannot be null.
 */
package com.brareto.victoriaa.data_layer.model.bank_terms_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class BankTermsModel(
        val data: Data
) : BaseResponse()
