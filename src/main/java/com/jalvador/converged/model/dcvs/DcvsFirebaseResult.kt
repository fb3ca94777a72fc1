/*
 * Bundles a value statement response, nullable terms text and tab descriptions.
 */
package com.jalvador.converged.model.dcvs

data class DcvsFirebaseResult(
    val valueStatementResponse: ValueStatementResponse,
    val dcvsTerms: String?,
    val dcvsTabsDescription: DcvsTabsDescription = DcvsTabsDescription()
)
