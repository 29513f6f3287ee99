package com.brareto.victoriaa.domain.repository.menu_repository

/**
 * Created once on first access and shared by every caller.
 */
val menuRepository: MenuRepositoryImplementer by lazy { MenuRepositoryImplementer() }
