/*
 * Shows a full-screen dialog for a failed top-up and tells its target fragment when the user
 * closes it. The ErrorResponse is kept only in a field, so newInstance or setErrorResponse must
 * run before the view is created. onViewCreated reads that field to fill the title, subtitle and
 * image. If the field is null, the layout's own texts and image stay.
 */
package com.jalvador.converged.ui.topup

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorResponse

class TopUpFailFragment : DialogFragment() {
    private var errorResponse: ErrorResponse? = null

    companion object Factory {
        const val REQUEST_CODE = 1
        fun newInstance(errorResponse: ErrorResponse): TopUpFailFragment {
            val frag = TopUpFailFragment()
            frag.setErrorResponse(errorResponse)
            return frag
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onDoneClicked(fragment: TopUpFailFragment, view: View) {
            // The hosting activity's intent is passed as the result data and is null when the
            // fragment has no activity. If there is no target fragment, nobody is notified, but
            // the dialog is still dismissed.
            fragment.targetFragment?.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, fragment.activity?.intent)
            fragment.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style in onCreate, before the dialog is built, makes it use a full-screen
        // theme with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_insufficient_funds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialogDoneButton).setOnClickListener { onDoneClicked(this, it) }

        // titleString and errorMessage are string resource ids, which getString resolves to text.
        errorResponse?.let { requireView().findViewById<TextView>(R.id.dialogTitle).text = getString(it.titleString) }
        errorResponse?.let { requireView().findViewById<TextView>(R.id.dialogSubtitle).text = getString(it.errorMessage) }
        // The logo is replaced only when the response carries a drawable id.
        errorResponse?.drawable?.let { requireView().findViewById<ImageView>(R.id.vmLogo).setImageResource(it) }
    }

    fun setErrorResponse(errorResponse: ErrorResponse?) {
        this.errorResponse = errorResponse
    }

}
