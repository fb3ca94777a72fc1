package evsatix

/**
 * Given to the help view model, which builds the notification's UI state itself.
 */
open class EvsaTixUiMapper
