/*
 * Builds one Retrofit client for a fixed base URL, then exposes one service proxy per API
 * interface. Every gateway is created from that same client, so all of them share its
 * configuration.
 */
package unnamed

import com.brareto.victoriaa.data_layer.remote.AuthApi
import com.brareto.victoriaa.data_layer.remote.CartApi
import com.brareto.victoriaa.data_layer.remote.ChatApi
import com.brareto.victoriaa.data_layer.remote.HomeApi
import com.brareto.victoriaa.data_layer.remote.MenuApi
import com.brareto.victoriaa.data_layer.remote.OrderApi
import com.brareto.victoriaa.data_layer.remote.ProductApi
import com.brareto.victoriaa.data_layer.remote.createNetworkClient
import retrofit2.Retrofit

private const val BASE_URL = "https://shop.example/api/"


/**
 * Built as soon as anything in this file is first used, before any gateway is read.
 */
private val retrofit: Retrofit = createNetworkClient(BASE_URL, true)

/**
 * The default lazy mode is synchronized, so concurrent first reads still get one shared proxy.
 */
val authGateway:AuthApi by lazy {
    retrofit.create(AuthApi::class.java)
}

val homeGateway:HomeApi by lazy {
    retrofit.create(HomeApi::class.java)
}

val menuGateway:MenuApi by lazy {
    retrofit.create(MenuApi::class.java)
}

val chatGateway:ChatApi by lazy {
    retrofit.create(ChatApi::class.java)
}

val productGateway:ProductApi by lazy {
    retrofit.create(ProductApi::class.java)
}

val cartGateway:CartApi by lazy {
    retrofit.create(CartApi::class.java)
}

/**
 * As with the gateways above, the proxy is created on first access and reused afterward.
 */
val orderGateway:OrderApi by lazy {
    retrofit.create(OrderApi::class.java)
}
