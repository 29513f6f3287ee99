package com.brareto.victoriaa.domain.repository.product_repository

fun getProductRepository() = productRepository
