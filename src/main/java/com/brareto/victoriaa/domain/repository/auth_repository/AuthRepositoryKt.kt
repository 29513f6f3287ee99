package com.brareto.victoriaa.domain.repository.auth_repository

//one shared instance, created lazily on first use
val authRepository: AuthenticationRepositoryImplementer by lazy {
    // The lazy delegate builds the shared instance once, on first access, and by default makes
    // that first build thread-safe.
    AuthenticationRepositoryImplementer()
}
