package com.brareto.victoriaa.domain.repository.chat_repository

fun getChatRepository() = chatRepository
