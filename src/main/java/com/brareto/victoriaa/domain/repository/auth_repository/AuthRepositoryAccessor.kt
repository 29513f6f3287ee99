package com.brareto.victoriaa.domain.repository.auth_repository

fun getAuthRepository() = authRepository
