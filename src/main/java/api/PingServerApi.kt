package api

/**
 * Retrofit service of the ping server repository.
 */
interface PingServerApi
