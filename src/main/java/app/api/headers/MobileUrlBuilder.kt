package app.api.headers

import androidx.annotation.StringRes
import com.jalvador.converged.JalvaDorApp

/** Builds an endpoint URL from a base URL and a path string resource. */
object MobileUrlBuilder {

    /** Plain concatenation with no slash added between base and path, as ApiRequestHeaders does. */
    fun buildUrl(app: JalvaDorApp.Companion, @StringRes path: Int, baseUrl: String): String =
        baseUrl + app.instance.getString(path)
}
