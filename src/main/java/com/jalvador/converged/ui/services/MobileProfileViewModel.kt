package com.jalvador.converged.ui.services

import java.util.concurrent.TimeUnit

/**
 * Truncates toward zero, so 1999 ms gives 1.
 */
fun Long.convertToSeconds() = TimeUnit.SECONDS.convert(this, TimeUnit.MILLISECONDS).toInt()
