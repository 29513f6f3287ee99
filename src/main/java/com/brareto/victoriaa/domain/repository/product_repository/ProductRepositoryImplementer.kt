/*
 * Fulfils the product repository by forwarding each call to the product API along with the stored
 * token. Every method reads that token synchronously first, so the calling thread waits for it
 * before the request stream is even returned.
 */
package com.brareto.victoriaa.domain.repository.product_repository

import com.brareto.victoriaa.data_layer.cache.PreferencesGateway
import com.brareto.victoriaa.data_layer.cache.preferencesGateway
import com.brareto.victoriaa.data_layer.model.common.BaseResponse
import com.brareto.victoriaa.data_layer.model.product_model.ProductModel
import com.brareto.victoriaa.data_layer.model.products_model.ProductsModel
import com.brareto.victoriaa.data_layer.remote.ProductApi
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Response

import unnamed.productGateway

/**
 * The API defaults to productGateway and can be swapped through the constructor.
 */
class ProductRepositoryImplementer(
    private val productApi: ProductApi = productGateway,
    private val preferences: PreferencesGateway = preferencesGateway
) : ProductRepository {
    /**
     * The argument order differs from the API call, which takes catId before name and the page as
     * text, so page 2 is sent as "2".
     */
    override fun search(
        name: String,
        catId:Int?,
        page: Int?,
        filter: String?
    ): Flowable<Response<ProductsModel>> {
        // A null page leaves the page parameter out of the request.
        return productApi.search(catId,name,page?.toString(),filter,
            baseRepository.loadToken().blockingGet())
    }

    override fun addCart(items: String): Observable<Response<BaseResponse>> {
        return productApi.addTocart(items,baseRepository.loadToken().blockingGet())
    }

    override fun product(product_id: Int): Observable<Response<ProductModel>> {
        return productApi.product(product_id,baseRepository.loadToken().blockingGet())
    }

    override fun rateProduct(
        product_id: Int,
        rating: String,
        comment: String?
    ): Observable<Response<BaseResponse>> {
        // A null comment is forwarded as it is, so a rating without a comment needs no extra
        // handling here.
        return productApi.ratingProduct(product_id,rating,comment,baseRepository.loadToken().blockingGet())
    }
}
