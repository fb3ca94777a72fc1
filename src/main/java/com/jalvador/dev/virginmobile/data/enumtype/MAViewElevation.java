/*
 * Three layers, each holding a fixed float from 1.0f up to 3.0f, which getValue returns.
 */
package com.jalvador.dev.virginmobile.data.enumtype;

public enum MAViewElevation {
    GroundLayer(1.0f),
    FirstLayer(2.0f),
    SecondLayer(3.0f);

    private final float value;

    MAViewElevation(float i) {
        this.value = i;
    }

    public final float getValue() {
        return value;
    }
}
