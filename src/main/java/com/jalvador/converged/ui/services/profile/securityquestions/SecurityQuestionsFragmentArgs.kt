/*
 * Carries the security question text and its id, both strings, as navigation arguments for the
 * security questions screen. toBundle writes both keys, and fromBundle reads them back. When a key
 * is absent, fromBundle falls back to the constructor defaults "" and "0", so default args survive
 * a round trip unchanged.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class SecurityQuestionsFragmentArgs(
        val securityQuestion: String = "",
        val securityQuestionId: String = "0"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("securityQuestion", this.securityQuestion)
        result.putString("securityQuestionId", this.securityQuestionId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecurityQuestionsFragmentArgs {
            val __securityQuestion: String
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", SecurityQuestionsFragmentArgs::class.java, "securityQuestion")) {
                // A key that is present but holds null is rejected with IllegalArgumentException
                // instead of taking the default.
                __securityQuestion = bundle.getString("securityQuestion") ?: throw IllegalArgumentException("Argument \"securityQuestion\" is marked as non-null but was passed a null value.")
            } else {
                __securityQuestion = ""
            }

            val __securityQuestionId: String
            // Unlike the first argument, this key is checked directly with containsKey.
            if (bundle.containsKey("securityQuestionId")) {
                __securityQuestionId = bundle.getString("securityQuestionId") ?: throw IllegalArgumentException("Argument \"securityQuestionId\" is marked as non-null but was passed a null value.")
            } else {
                __securityQuestionId = "0"
            }

            return SecurityQuestionsFragmentArgs(__securityQuestion, __securityQuestionId)
        }
    }
}
