/*
 * Declares the product operations (search, cart, product details and rating) as reactive Retrofit
 * responses, and exposes one lazily built shared implementation.
 */
package com.brareto.victoriaa.domain.repository.product_repository

import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.product_model.ProductModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Response

interface ProductRepository {
    /**
     * Defaults of null for catId, page and filter let callers search by name alone.
     */
    fun search(name:String,catId:Int? = null,page:Int? = null,filter:String? = null):Flowable<Response<ProductsModel>>

    fun addCart(items:String):Observable<Response<BaseResponse>>

    fun product(product_id:Int):Observable<Response<ProductModel>>

    fun rateProduct(product_id: Int ,rating: String , comment: String? = null ):Observable<Response<BaseResponse>>
}

/**
 * Built on first access and reused after that.
 */
val productRepository: ProductRepositoryImplementer by lazy {
    ProductRepositoryImplementer()
}
