package com.brareto.victoriaa.domain.core

/**
 * Server addresses derived from the API base URL (system property victoriaa.api.url), so media
 * and payment links follow the server the app talks to.
 */
object Constant {
    private val SITE = System.getProperty("victoriaa.api.url", "https://shop.example/api/").removeSuffix("api/")
    val MEDIA_BASE = SITE + "media/"
    val PAYMENT_URL = SITE + "payment"
}
