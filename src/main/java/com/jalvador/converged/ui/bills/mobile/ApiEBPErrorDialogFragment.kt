/*
 * Full-screen dialog that shows an API error code and offers two ways out. It is meant to be built
 * through newInstance, which hands it the error response and listener before it is shown.
 * onActivityCreated then wires the back arrow and retry button and fills in the code text, and
 * both buttons dismiss the dialog first.
 */
package com.jalvador.converged.ui.bills.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.bills.mobile.history.MobileBillHistoryFragment

class ApiEBPErrorDialogFragment : DialogFragment() {
    /**
     * Held only in memory and set by setErrorResponse before showing; reading it before then
     * throws.
     */
    private lateinit var errorResponse: ErrorResponse
    private var listener: MobileBillHistoryFragment.DialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_api_ebp_error, container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated instance has neither the error response nor the listener, so it closes itself.
        if (!::errorResponse.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // The back arrow closes the dialog and then navigates up with the controller found from
        // this fragment.
        view?.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener {
            dismissAllowingStateLoss()
            val navController = NavHostFragment.findNavController(this)
            navController.navigateUp()
        }
        // Retry closes the dialog and notifies the listener if one was set; with a null listener
        // it only closes.
        view?.findViewById<Button>(R.id.tryAgainBtn)!!.setOnClickListener {
            dismissAllowingStateLoss()
            val listener = this.listener
            listener?.onDialogButtonClick()
        }
        val textCode: TextView = view?.findViewById<TextView>(R.id.textCode)!!
        textCode.text = errorResponse.errorCode.str
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen theme without a title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    fun setErrorResponse(errorResponse: ErrorResponse) {
        this.errorResponse = errorResponse
    }

    fun setListener(listener: MobileBillHistoryFragment.DialogListener?) {
        this.listener = listener
    }

    companion object {
        fun newInstance(
            errorResponse: ErrorResponse,
            listener: MobileBillHistoryFragment.DialogListener?
        ): ApiEBPErrorDialogFragment {
            val dialogFragment = ApiEBPErrorDialogFragment()
            dialogFragment.setListener(listener)
            dialogFragment.setErrorResponse(errorResponse)
            return dialogFragment
        }
    }
}
