/*
 * Invitation card list response; the list is non-null, though each entry's fields are nullable.
 */
package com.brareto.victoriaa.data_layer.model.invitation_card_model

import com.brareto.victoriaa.data_layer.model.common.BaseResponse

data class InvitationCardModel(
    val `data`: List<Data>
) : BaseResponse()
