package app.converged.api

/**
 * The ping server repository; PingServerRepository is its implementation.
 */
interface PingServerRepo
