package com.evdedex.infra;

/**
 * Which push registration a logout removes.
 */
public enum PushUnregisterType {
    NONE,
    ALL,
    AGENT
}
