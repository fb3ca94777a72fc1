/*
 * Enumerates bill media, each tying a name string and a numeric code string to a title resource.
 * fromCode and fromName look constants up by those strings, and the paper, large print, braille
 * and audio media also carry a description resource and an analytics tag.
 */
package com.jalvador.converged.model.mobile.bills

import com.jalvador.android.youraccount.R

enum class BillMediumCode(
        val billMediumName: String,
        val billMediumCode: String,
        val title: Int,
        val description: Int? = null,
        val extraDescription: Int? = null,
        val analytics: String? = null
) {
    /**
     * EMAIL and SMS share one title resource and leave description and analytics null; no constant
     * sets extraDescription.
     */
    EMAIL("Email", "1",
            R.string.profile_billing_preferences_eBilling),
    SMS("SMS", "2",
            R.string.profile_billing_preferences_eBilling),
    NORMAL_PAPER("NormalPaper", "3",
            R.string.profile_billing_preferences_paper_billing,
            R.string.profile_paper_billing_dialog_desc,
            analytics = "Mobile_Profile_Paper_billing_Popup"),
    LARGE_PAPER("LargePaper", "4",
            R.string.profile_billing_preferences_large_paper_billing,
            R.string.profile_large_paper_billing_dialog_desc,
            analytics = "Mobile_Profile_Large_print_Popup"),
    BRAILLE_PAPER("BraillePaper", "5",
            R.string.profile_billing_preferences_braille_billing,
            R.string.profile_braille_billing_dialog_desc,
            analytics = "Mobile_Profile_Braille_billing_Popup"),
    AUDIO("Audio", "6",
            R.string.profile_billing_preferences_audio_billing,
            R.string.profile_audio_billing_dialog_desc,
            analytics = "Mobile_Profile_Audio_billing_Popup");

    companion object {
        /**
         * Linear search over values() that returns null when nothing matches, including for a null
         * code; e.g. fromCode("4") is LARGE_PAPER and fromCode("7") is null.
         */
        fun fromCode(code: String?) =
                BillMediumCode.values().find { it.billMediumCode == code }

        /**
         * Exact, case-sensitive match on billMediumName, so "LargePaper" finds LARGE_PAPER but
         * "largepaper" gives null.
         */
        fun fromName(name: String?) =
                BillMediumCode.values().find { it.billMediumName == name }
    }
}
