package time

/**
 * Given to the help notification classes, which read the clock through System themselves.
 */
open class TimeProvider
