/*
 * Shows the spend cap "how it works" screen as a list built by makeSpendcapInfoList and logs a
 * screen view on each resume. onViewCreated looks up the NavController from the layout root, then
 * sets an adapter whose click callback either navigates up or opens the item's link in another
 * app. The RecyclerView then gets a vertical linear layout manager and a fixed size.
 */
package com.jalvador.converged.ui.services

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.spendcap.SpendCapInfoItem
import com.jalvador.converged.util.makeSpendcapInfoList
import analytics.events.AnalyticsTracker

class SpendControlInfoFragment : Fragment() {
    private lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spendcap_info, container, false)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen(
            "Mobile_Services_SpendCap_How_it_works",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // navController is lateinit and is read in the click callback; the assignment runs before
        // the adapter is attached, so no click can reach the field unset.
        navController = requireView().findViewById<View>(R.id.spendControlInfoLayout)
            .findNavController()

        // Items of type 0 call navController.navigateUp(). Other items open their url, and items without a
        // url do nothing.
        requireView().findViewById<RecyclerView>(R.id.expandableList)
            .adapter = SpendControlsInfoAdapter(
            makeSpendcapInfoList()
        ) { spendCapItem: SpendCapInfoItem ->
            if (spendCapItem.type == 0) {
                navController.navigateUp()
            } else spendCapItem.url?.let {
                // The link is logged before the view intent starts, so the log is written even if
                // no app can open it; when the fragment is detached, activity is null and nothing
                // opens.
                AnalyticsTracker.logLinkClick(
                    "internal_link",
                    it,
                    "Spend Cap how it works",
                    null
                )

                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))

            }
        }

        requireView().findViewById<RecyclerView>(R.id.expandableList)
            .layoutManager = LinearLayoutManager(context)
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // full layout pass.
        requireView().findViewById<RecyclerView>(R.id.expandableList)
            .setHasFixedSize(true)
    }
}
