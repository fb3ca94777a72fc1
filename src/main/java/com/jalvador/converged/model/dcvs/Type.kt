/*
 * Service categories, each with a string id; SKY_SPORT, BT_SPORT and SKY_CINEMA drop the
 * underscore in theirs.
 */
package com.jalvador.converged.model.dcvs

enum class Type(val id: String) {
    BROADBAND("BROADBAND"),
    TV("TV"),
    PHONE("PHONE"),
    SKY_SPORT("SKYSPORT"),
    BT_SPORT("BTSPORT"),
    MOBILE("MOBILE"),
    SKY_CINEMA("SKYCINEMA")
}
