/*
 * Holds the texts, image name, button label and flags for an error display, can be written through
 * java.io.Serializable, and compares by value over all ten constructor properties, including the
 * private isLoading flag.
 */
package com.jalvador.dev.virginmobile.data.uimodel

import java.io.Serializable

class ErrorUIModel(
    val header: String?,
    val copy: String?,
    val imageName: String?,
    val button: String?,
    var showGetStarted: Boolean,
    val showCallButton: Boolean,
    val isTopErrorMessageOnly: Boolean,
    var errorCode: String,
    private val isLoading: Boolean = false,
    var title: String? = "Error"
) : Serializable {

    /**
     * Two models are equal only when every property matches, with null matching null;
     * showGetStarted, errorCode and title are var, so changing them after the model is placed in a
     * hash set or used as a map key changes its equality and hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorUIModel) return false
        return header == other.header &&
                copy == other.copy &&
                imageName == other.imageName &&
                button == other.button &&
                showGetStarted == other.showGetStarted &&
                showCallButton == other.showCallButton &&
                isTopErrorMessageOnly == other.isTopErrorMessageOnly &&
                errorCode == other.errorCode &&
                isLoading == other.isLoading &&
                title == other.title
    }

    override fun hashCode(): Int {
        // Folds each property in constructor order with the multiplier 31, counting a null string
        // or false as 0 and true as 1, so models that equals calls equal always share a hash.
        var result = header?.hashCode() ?: 0
        result = 31 * result + (copy?.hashCode() ?: 0)
        result = 31 * result + (imageName?.hashCode() ?: 0)
        result = 31 * result + (button?.hashCode() ?: 0)
        result = 31 * result + (if (showGetStarted) 1 else 0)
        result = 31 * result + (if (showCallButton) 1 else 0)
        result = 31 * result + (if (isTopErrorMessageOnly) 1 else 0)
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + (if (isLoading) 1 else 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ErrorUIModel(header=$header, copy=$copy, imageName=$imageName, button=$button, showGetStarted=$showGetStarted, showCallButton=$showCallButton, isTopErrorMessageOnly=$isTopErrorMessageOnly, errorCode=$errorCode, isLoading=$isLoading, title=$title)"
    }

}
