/*
 * Shows a fixed error screen, inflated through data binding, for a capping feature that is not
 * available. Three taps are handled. The back button calls d() on the navigation controller of the
 * nav_container host. The SIM link opens the URL held in a string resource. The learn-more link
 * opens one Helpshift FAQ section. The binding object is not kept, so later lookups use
 * findViewById on the returned root view.
 */
package com.jalvador.dev.virginmobile.ui.error

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.databinding.CappingErrorWrongSimBinding
import com.jalvador.dev.virginmobile.util.AlertDialogFactory

class CappingUnavailableError : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RelativeLayout>(R.id.back_button).setOnClickListener {
            // If the fragment is detached, activity is null and the tap does nothing.
            activity?.let { it -> Navigation.findNavController(it, R.id.nav_container)?.d() }
        }
        view.findViewById<View>(R.id.sim_link).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getString(R.string.url_external_ordersim))
            // This uses an implicit ACTION_VIEW intent, so the system picks the app that handles
            // the URL. A null context skips the launch.
            context?.startActivity(intent)
        }
        view.findViewById<View>(R.id.learn_more).setOnClickListener {
            activity?.let { activity ->
                if (activity is MainActivity) {
                    Support.showSingleFAQ(
                        activity, getString(R.string.hs_section_id_capping_learn_more),
                        AlertDialogFactory.helpshiftConfig()
                    )
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment machinery adds the returned root to its
        // container.
        val binding = DataBindingUtil.inflate<CappingErrorWrongSimBinding>(inflater, R.layout.capping_error_wrong_sim, container, false)
        return binding.root
    }
}
