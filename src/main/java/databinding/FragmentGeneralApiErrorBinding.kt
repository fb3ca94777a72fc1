package databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.jalvador.android.youraccount.R

/**
 * View binding of layout fragment_general_api_error, written as the view binding generator writes
 * it (this build has no generator).
 */
class FragmentGeneralApiErrorBinding private constructor(
    private val rootView: LinearLayout,
    val tryAgainButton: Button,
    val visitCustomerCommunityButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): FragmentGeneralApiErrorBinding = FragmentGeneralApiErrorBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.tryAgainButton),
            rootView.findViewById(R.id.visitCustomerCommunityButton)
        )
    }
}
