package com.evdedex.infra.log

/**
 * Tags that are used to sort logs by flow.
 * This apiName is how it shows up in the logs.
 */
enum class FlowTags(val apiName: String) {
    /**
     * apiName can differ from the constant name, as here and in QUICK_REPLIES.
     */
    DIALOGS("MULTI_DIALOG_FLOW"),
    LOGIN("LOGIN_FLOW"),
    DECRYPTION("DECRYPTION"),
    QUICK_REPLIES("QuickReplies")
}
