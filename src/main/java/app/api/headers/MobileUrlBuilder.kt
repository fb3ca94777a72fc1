package app.api.headers

import androidx.annotation.StringRes
import com.jalvador.converged.JalvaDorApp

/**
 * Joins a base URL and a path kept in a string resource. Nothing is put between them, so the "/"
 * must come from one of the two.
 */
object MobileUrlBuilder {
    fun buildUrl(app: JalvaDorApp.Companion, @StringRes path: Int, baseUrl: String): String =
        baseUrl + app.appContext.getString(path)
}
