package com.brareto.victoriaa.domain.repository.product_repository

/**
 * One shared instance, built on first access with the default API and preferences gateways.
 */
val productRepository: ProductRepositoryImplementer by lazy {
    ProductRepositoryImplementer()
}
