package web

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the help journey's web container: the page to load and the title shown
 * once the user has moved on from it (none gives the default help title).
 */
data class WebContainerFragmentArgs(
    val url: String,
    val title: String? = null
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("url", url)
        putString("title", title)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebContainerFragmentArgs {
            bundle.classLoader = WebContainerFragmentArgs::class.java.classLoader
            val url = requireNotNull(bundle.getString("url")) {
                "Required argument \"url\" is missing or null"
            }
            return WebContainerFragmentArgs(url, bundle.getString("title"))
        }
    }
}
