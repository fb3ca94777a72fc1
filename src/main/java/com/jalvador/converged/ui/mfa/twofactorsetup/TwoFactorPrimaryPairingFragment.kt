/*
 * Shows the trusted-device pairing step of two-factor setup from a fixed layout. Each time its
 * view is created, it logs one analytics action.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R

/**
 * A simple [Fragment] subclass.
 */
class TwoFactorPrimaryPairingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_two_factor_primary_pairing, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning from the back stack with a rebuilt view logs
        // the action again.
        AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/trustdevice", null)
    }
}
