package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import web.WebContainerFragmentArgs

/**
 * The help journey's own actions (nav graph, helpJourney).
 */
class HelpDirections private constructor() {

    /**
     * Opens a help link in the web container; the title is shown once the user moves on from the
     * first page.
     */
    data class OpenWebLink(val url: String, val title: String? = null) : NavDirections {
        override val actionId: Int
            get() = R.id.openWebLink

        override val arguments: Bundle
            get() = WebContainerFragmentArgs(url, title).toBundle()
    }
}
