/*
 * Turns one stored JSON string of help topics into streams of help tiles, either the main topics
 * or the popular topics, optionally for a given account. Both private builders read the same
 * data-store key, parse each emitted string with Gson into HelpResponseJson, and pass the chosen
 * topic list to HelpTopicMapper. Any exception from reading, parsing or mapping is rethrown as
 * TilesRetrievalException.
 */
package com.jalvador.converged.help.tiles

import account.Account
import datastore.JsonStringsDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import util.text.GsonProvider
import util.text.HelpResponseJson
import util.text.HelpTile
import util.text.HelpTileRepository
import util.text.HelpTopicMapper

class FirebaseHelpTileRepository(
    private val jsonStringsDataStore: JsonStringsDataStore,
    private val jsonStringMapper: GsonProvider,
    private val helpResponseJsonMapper: HelpTopicMapper,
) : HelpTileRepository {

    override fun fetchTiles(account: Account?): Flow<List<HelpTile>> {
        return getMainTileUpdates(account)
    }

    override fun fetchDefaultTiles(): Flow<List<HelpTile>> {
        // A null account gives the tiles that are not tied to any account.
        return getMainTileUpdates(account = null)
    }

    override fun fetchTilesForAccount(account: Account?): Flow<List<HelpTile>> {
        // This uses the popular-topics path, not the main-topics path.
        return getPopularTileUpdates(account)
    }

    override fun fetchPopularTiles(): Flow<List<HelpTile>> {
        return getPopularTileUpdates(account = null)
    }

    /**
     * Emits a fresh tile list each time the stored string changes.
     */
    private fun getMainTileUpdates(account: Account?): Flow<List<HelpTile>> {
        return jsonStringsDataStore.getValue(KEY_HELP_TILES)
            .map { jsonString ->
                jsonStringMapper.gson.fromJson(jsonString, HelpResponseJson::class.java)
            }
            .map { response ->
                if (response == null) {
                    // Gson's fromJson returns null for a null or empty string, so a missing value
                    // yields no tiles instead of an error.
                    emptyList()
                } else {
                    helpResponseJsonMapper.mapTopics(response.mainTopics, account)
                }
            }
            .catch { throw TilesRetrievalException(cause = it) }
    }

    private fun getPopularTileUpdates(account: Account?): Flow<List<HelpTile>> {
        return jsonStringsDataStore.getValue(KEY_HELP_TILES)
            .map { jsonString ->
                jsonStringMapper.gson.fromJson(jsonString, HelpResponseJson::class.java)
            }
            .map { response ->
                if (response == null) {
                    emptyList()
                } else {
                    // Popular topics go through mapAllTopics, where main topics use mapTopics.
                    helpResponseJsonMapper.mapAllTopics(response.popularTopics, account)
                }
            }
            .catch { throw TilesRetrievalException(cause = it) }
    }

    private companion object {
        private const val KEY_HELP_TILES = "help_tiles"
    }
}
