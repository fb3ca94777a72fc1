/*
 * Six bare constants; only their names and ordinals tell them apart.
 */
package com.jalvador.dev.virginmobile.activity;

public enum MainActivityPresenterEnum {
    AppRatings,
    DataRollover,
    ErrorHandling,
    EvdeDex,
    TopMessages,
    StoredValues
}
