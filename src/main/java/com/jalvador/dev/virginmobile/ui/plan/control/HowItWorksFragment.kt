/*
 * Shows the capping "how it works" screen. onCreateView inflates the layout and sets the root's
 * elevation. onViewCreated fills the expandable list with HowItWorksItems through
 * HowItWorksListAdapter, and onActivityCreated makes the back button navigate up. Both the adapter
 * and the items are built from VirginMobileApp.getInstance() rather than the fragment's own
 * context.
 */
package com.jalvador.dev.virginmobile.ui.plan.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.databinding.CappingHowItWorksBinding
import com.jalvador.dev.virginmobile.util.adapter.HowItWorksListAdapter
import kotlinx.android.synthetic.main.capping_how_it_works.*

class HowItWorksFragment : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Goes up one level in the navigation graph instead of to a fixed destination.
        back_button.setOnClickListener {
            navController.navigateUp()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<CappingHowItWorksBinding>(inflater,
                R.layout.capping_how_it_works, container, false)
        val view: View = binding.root

        // The elevation value comes from the SecondLayer entry of MAViewElevation and is applied
        // through ViewCompat.
        ViewCompat.setElevation(view, MAViewElevation.SecondLayer.value)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupExpandableList()
    }

    private fun setupExpandableList() {
        // The safe call skips setup when the synthetic lookup finds no list in the current view,
        // leaving the screen without items instead of failing.
        capping_how_expandable_list?.let {
            val adapter = HowItWorksListAdapter(VirginMobileApp.getInstance(), HowItWorksItems().createItems(VirginMobileApp.getInstance()))
            it.setAdapter(adapter)
        }
    }

    // Resolved on every access through findNavController; the back button handler depends on it.
    val navController: NavController
        get() = findNavController()
}
