/*
 * Shows a full-screen error dialog that displays the message given to the constructor and has a
 * single okay button. The style, the window setup and the closing when no callback is held follow
 * the same pattern as the top-up dialog. The okay button dismisses the dialog and then runs the
 * optional callback.
 */
package com.jalvador.converged.ui.mobilehome.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import kotlinx.android.synthetic.main.dialog_rocket_animation_api_error.*

class RocketAnimationApiErrorDialogFragment(private val errorMessage: String = "", private val onClickOkay: (() -> Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
        // Recreated by the fragment manager (rotation, process restore), it has no okay action, so it closes.
        if (onClickOkay == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself, while
        // container still supplies layout parameters for the root.
        return inflater.inflate(R.layout.dialog_rocket_animation_api_error, container, false)
    }

    override fun onStart() {
        super.onStart()

        with(dialog) {
            this?.window?.let { WindowBackgroundHelper.setWindowBackgroundColor(0, it) }
            this?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    // The text and the listener are set here because the synthetic view lookups need the view that
    // onCreateView returned.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogDescription.text = errorMessage
        buttonOkay.setOnClickListener {
            dismiss()

            onClickOkay?.invoke()
        }
    }
}
