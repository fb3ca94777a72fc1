/*
 * Names three event kinds, each carrying the lowercase name it reports.
 */
package com.evdedex.infra.eventmanager

enum class Event(val eventName: String) {
    DELIVERY("delivery"),
    READ("read"),
    CONVERSATION("conversation")
}
