package com.brareto.victoriaa.domain.repository.cart_repository

fun getCartRepository() = cartRepository
