/*
 * Reads the bundled endpoints.json asset once, at construction, and parses it with Gson into an
 * Endpoints object.
 */
package app.endpoint

import android.content.Context
import com.google.gson.Gson
import com.jalvador.converged.model.endpoints.Endpoints
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.loadFileFromAssets

open class EndpointConfig(
    context: Context,
    private val sharedPreferenceUtils: IPreferenceUtils
) {
    /**
     * Declared var, so callers can replace the parsed endpoints after construction.
     */
    var endpoints: Endpoints

    init {
        val endpointsJsonString: String? = loadFileFromAssets(context, "endpoints.json")
        // Gson maps the JSON onto the Endpoints class by reflection.
        endpoints = Gson().fromJson(endpointsJsonString, Endpoints::class.java)
    }
}
