package util.text

import com.google.gson.Gson

/**
 * Holds a [Gson] instance.
 */
open class GsonProvider(
    val gson: Gson
)
