/*
 * One FAQ entry: a title, an HTML body and an icon id.
 */
package com.jalvador.converged.ui.fmc.faq.model

data class FmcFaq(
    val title: String,
    val html: String,
    var iconId: String? = ""
)
