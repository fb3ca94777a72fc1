package com.jalvador.converged.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.threeten.bp.LocalDate;

/** Display dates print the calendar year, also in the last days of December. */
public class DateExtensionsTest {

    @Test
    public void monthHeaderOfTheLastDaysOfDecemberShowsItsOwnYear() {
        assertEquals("December 2026", DateExtensionsKt.displayMonthAndYear(LocalDate.of(2026, 12, 27)));
    }
}
