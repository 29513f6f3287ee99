package com.brareto.victoriaa.domain.repository.chat_repository

/**
 * Created once on first access and shared by every caller.
 */
val chatRepository: ChatRepositoryImplementer by lazy { ChatRepositoryImplementer() }
