package com.brareto.victoriaa.domain.repository.cart_repository

//one shared instance, created lazily on first use
val cartRepository: CartRepositoryImplementer by lazy {
    // The lazy delegate builds the shared instance once, on first access, and by default makes
    // that first build thread-safe.
    CartRepositoryImplementer()
}
