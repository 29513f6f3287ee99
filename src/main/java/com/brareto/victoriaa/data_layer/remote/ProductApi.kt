/*
 * Declares the product endpoints: paged search, details, adding to the cart and rating. Each takes
 * an optional Authorization header and a lang header defaulting to Helper.getLanguage(). Search
 * returns Flowable; the others return Observable.
 */
package com.brareto.victoriaa.data_layer.remote

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.product_model.ProductModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Product search (paged), details, adding to the cart and rating.
 */
interface ProductApi {

    /**
     * category_id, page and filter are nullable and left out when null. Here page is a String,
     * while the other paged calls take an Int.
     */
    @POST("search")
    fun search(
        @Query("category_id") category_id: Int?,
        @Query("name") name: String,
        @Query("page") page: String?,
        @Query("filter") filter: String?,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Flowable<Response<ProductsModel>>

    /**
     * All items travel in one string query parameter, so the caller must encode them.
     */
    @POST("addToCart")
    fun addTocart(
        @Query("items") items: String,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>

    /**
     * Takes an integer product id, unlike the string order ids.
     */
    @POST("product")
    fun product(
        @Query("product_id") product_id: Int,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<ProductModel>>

    /**
     * The rating is sent as a string and the comment is optional.
     */
    @POST("rateProduct")
    fun ratingProduct(
        @Query("product_id") product_id: Int,
        @Query("rating") rating: String,
        @Query("comment") comment: String?,
        @Header("Authorization") Authorization: String? = null,
        @Header("lang") lang: String = Helper.getLanguage()
    ): Observable<Response<BaseResponse>>
}
