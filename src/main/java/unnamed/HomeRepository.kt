/*
 * Creates one HomeRepositoryImplementer with the default gateways on first access and shares it
 * afterwards.
 */
package unnamed

import com.brareto.victoriaa.domain.repository.home_repository.HomeRepositoryImplementer

val homeRepository: HomeRepositoryImplementer by lazy { HomeRepositoryImplementer() }
