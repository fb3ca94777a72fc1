/*
 * A help section: a title, a description and its list of FAQ entries.
 */
package com.jalvador.converged.ui.fmc.faq.model

data class FmcHelp(
    val title: String,
    val description: String,
    val faqs: List<FmcFaq>
)
