package unnamed

fun getHomeRepository() = homeRepository
