/*
 * Shows a full-screen dialog with a retry and a cancel button and reports which one was pressed to
 * the fragment set as its target, by calling that fragment's onActivityResult with the target
 * request code. Both buttons then dismiss the dialog. The nav controller is looked up only once
 * the activity has been created.
 */
package com.jalvador.converged.ui.landing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R

class TurnOffWiFiFragment : DialogFragment() {

    /**
     * Set in onActivityCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        navController = NavHostFragment.findNavController(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the full-screen, title-less theme is in place before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_turn_off_wifi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.view?.findViewById<View>(R.id.wifiRetryBtn) as Button).setOnClickListener { dismissWithOkResult(it) }
        (this.view?.findViewById<View>(R.id.wifiCancelBtn) as Button).setOnClickListener { dismissWithCancelResult(it) }
    }

    companion object Factory {

        fun newInstance() = TurnOffWiFiFragment()
    }

    fun dismissWithOkResult(view: View) {
        // The result data is the hosting activity's own intent. With no target fragment, no result
        // is sent but the dialog is still dismissed.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity?.intent)
        dismiss()
    }

    fun dismissWithCancelResult(view: View) {
        // Same path as the retry button, but the target receives RESULT_CANCELED.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, activity?.intent)
        dismiss()
    }
}
