/*
 * Wraps an upstream flow of tile lists: nothing runs until a collector arrives, and each upstream
 * list is then narrowed before being passed on.
 */
package com.jalvador.converged.help.tiles

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import util.text.HelpRepositories
import util.text.HelpTile

/** Passes on only the tiles whose account type matches the current account. */
class GetMainHelpTilesUseCaseMapFlow(
    private val upstream: Flow<List<HelpTile>>,
    private val useCase: HelpRepositories,
) : Flow<List<HelpTile>> {

    override suspend fun collect(collector: FlowCollector<List<HelpTile>>) {
        upstream.collect(object : FlowCollector<List<HelpTile>> {
            override suspend fun emit(value: List<HelpTile>) {
                // The account type is looked up again on every emission, so each list is matched
                // against the account type current at that moment.
                val accountType = useCase.accountRepository.getAccountType()
                val filtered = value.filter { helpTile ->
                    helpTile.accountType == accountType
                }
                collector.emit(filtered)
            }
        })
    }
}
