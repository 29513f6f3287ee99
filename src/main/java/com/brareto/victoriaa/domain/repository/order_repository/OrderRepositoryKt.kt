package com.brareto.victoriaa.domain.repository.order_repository

/**
 * Created once on first access and shared by every caller.
 */
val orderRepository: OrderRepositoryImplementer by lazy { OrderRepositoryImplementer() }
