/*
 * Shows a full-screen error dialog for SIM activation. The back arrow only closes the dialog. The
 * Okay button first runs the caller's func and then closes it, so func never runs on the
 * back-arrow path.
 */
package com.jalvador.converged.ui.services.sim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R

class SimCardActivationErrorDialogFragment(private val func: () -> Unit = {}) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sim_card_activation_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This path skips func. With the default no-op func, both buttons behave the same.
        requireView().findViewById<ImageView>(R.id.backArrow)
            .setOnClickListener {
                dismiss()
            }

        requireView().findViewById<Button>(R.id.buttonOkay)
            .setOnClickListener {
                func()
                dismiss()
            }
    }
}
