package util.text

import account.Account
import kotlinx.coroutines.flow.Flow

/**
 * Interface defining operations for fetching Help tiles, where some
 * tiles are "default" tiles and others are "popular tiles".
 */
interface HelpTileRepository {

    /**
     * Fetches the [HelpTile]s associated with the given account.
     *
     * @param account The account to fetch tiles for.
     * @return A [Flow] containing the list of tiles.
     */
    fun fetchTiles(account: Account?): Flow<List<HelpTile>>

    /**
     * Fetches only the default [HelpTile]s.
     *
     * @return A [Flow] containing the list of default tiles.
     */
    fun fetchDefaultTiles(): Flow<List<HelpTile>>

    /**
     * Fetches the [HelpTile]s for a given account.
     *
     * @return A [Flow] containing the list of tiles.
     */
    fun fetchTilesForAccount(account: Account?): Flow<List<HelpTile>>


    /**
     * Fetches only the popular [HelpTile]s.
     *
     * @return A [Flow] containing the list of popular tiles.
     */
    fun fetchPopularTiles(): Flow<List<HelpTile>>
}
