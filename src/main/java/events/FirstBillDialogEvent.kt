package events

/**
 * A one-off UI event: whoever shows it first sets displayed, so a repeated delivery of the same
 * state does nothing.
 */
class FirstBillDialogEvent {
    var displayed: Boolean = false
}
