package com.brareto.victoriaa.domain.repository.base_repository

fun getBaseRepository() = baseRepository
