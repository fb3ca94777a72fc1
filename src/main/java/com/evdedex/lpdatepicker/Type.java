package com.evdedex.lpdatepicker;

/**
 * What the date picker picks: one date, or the first and last dates of a range.
 */
public enum Type {
    SINGLE,
    RANGE
}
