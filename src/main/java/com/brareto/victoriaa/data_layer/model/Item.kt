/*
 * Mutable, Serializable record of one product line, with every field held as text.
 */
package com.brareto.victoriaa.data_layer.model

import java.io.Serializable

class Item: Serializable {

    var product_id = ""
    var quantity = ""
    var type: String? = ""
    var option_id: String? = null
    var rent_date: String? = null

}
