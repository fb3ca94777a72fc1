/*
 * Six bare constants with no fields, told apart only by name.
 */
package com.jalvador.dev.virginmobile.data.enumtype;

public enum MASetRequestType {
    Addons,
    Topup,
    Capping,
    Roaming,
    RoleType,
    Username
}
