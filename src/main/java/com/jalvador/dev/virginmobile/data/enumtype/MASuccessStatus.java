/*
 * Three bare constants; ordinals run 0 to 2 in declaration order.
 */
package com.jalvador.dev.virginmobile.data.enumtype;

public enum MASuccessStatus {
    NONE,
    SHOW,
    SEEN
}
