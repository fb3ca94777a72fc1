package com.jalvador.converged.util

/**
 * Used to pick an animation type for use in [animateView]
 */
enum class AnimType {
    SLIDE_VERTICAL,
    SLIDE_HORIZONTAL,
    /**
     * animateView and translate both apply no movement for PROGRESS_BAR.
     */
    PROGRESS_BAR,
    FADE
}
