/*
 * Shows a full-screen spend-cap notice. When its activity is created, it removes two notification
 * entries through the injected preference utility and wires the done button. The done click goes
 * through a static companion handler into a Dynatrace-wrapped method. That method returns
 * RESULT_OK to the target fragment and dismisses with state loss allowed.
 */
package com.jalvador.converged.ui.services

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.android.synthetic.main.dialog_spend_cap_great_news.view.*
import org.koin.android.ext.android.inject

class CapGreatNewsDialogFragment : DialogFragment() {
    /**
     * Koin resolves this lazily, on first use in onActivityCreated.
     */
    private val preferenceUtils: IPreferenceUtils by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        preferenceUtils.let {
            // The removals run whenever onActivityCreated runs, including after the fragment is
            // recreated, not only on first display.
            it.remove("SPEND_CAP_REACHED_NOTIFICATION")
            it.remove("SPEND_CAP_WARNING_NOTIFICATION")
            view!!.dialogDoneButton.setOnClickListener { v ->
                onDoneClicked(this, v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_spend_cap_great_news, container, false)
    }

    companion object Factory {

        fun newInstance() = CapGreatNewsDialogFragment()

        @JvmStatic
        fun onDoneClicked(fragment: CapGreatNewsDialogFragment, view: View) {
            fragment.doneClickTracked(view)
        }
    }

    // Reports the click to Dynatrace around the actual handler.
    private fun doneClickTracked(view: View) {
        val listenerActionType = CallbackCore.ListenerActionType.Clicked
        CallbackCore.onUserActionEnter(listenerActionType, view)
        try {
            doneAndDismiss(view)
        } finally {
            CallbackCore.onUserActionExit(listenerActionType)
        }
    }

    private fun doneAndDismiss(view: View) {
        // The target receives the activity's own intent as data. A missing target only skips the
        // callback, and the dialog still closes.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity?.intent)
        dismissAllowingStateLoss()
    }
}
