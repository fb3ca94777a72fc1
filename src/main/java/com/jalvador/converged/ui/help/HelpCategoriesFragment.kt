/*
 * Shows the help entries for one category type, chosen through the navigation arguments.
 * onActivityCreated wires the back button, sets the title for the type, observes the ViewModel's
 * LiveData and then starts the fetch. A successful result hides the progress bar and fills the
 * RecyclerView. Taps on rows come back through onHelpLinkClick, which opens either a FAQ section
 * or a single FAQ.
 */
package com.jalvador.converged.ui.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.help.HelpCategories
import com.jalvador.converged.model.help.HelpCategory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.firebase.remoteconfig.HelpCategoryType
import com.jalvador.converged.util.gone
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics.events.AnalyticsTracker

class HelpCategoriesFragment : Fragment(), HelpCategoriesAdapter.OnHelpLinkClickListener {

    /**
     * Supplied by Koin's viewModel delegate, so one instance is scoped to this fragment and
     * outlives view recreation.
     */
    private val viewModel: HelpCategoriesViewModel by viewModel()

    /**
     * Only SUCCESS results reach the list; any other status is ignored, so the progress bar stays
     * visible until a success arrives.
     */
    private val helpCategoriesObserver = Observer<Resource<HelpCategories>> { resource ->
        if (resource?.status == Resource.Status.SUCCESS) {
            onHelpCategoriesChanged(resource.data)
        }
    }

    private lateinit var navController: NavController

    /**
     * Read lazily from the fragment's argument bundle through
     * HelpCategoriesFragmentArgs.fromBundle, so a missing categoryType becomes BROADBAND.
     */
    val args: HelpCategoriesFragmentArgs by navArgs()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The setup runs here and not in onCreateView because requireView and the NavController
        // lookup both need the inflated view.
        navController =
            Navigation.findNavController(requireView().findViewById(R.id.helpCatsConstraintLayout))

        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener { navController.navigateUp() }

        // Types without a case here keep whatever title the layout defines.
        when (args.categoryType) {
            HelpCategoryType.BROADBAND ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.broadband))
            HelpCategoryType.MOBILE ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.mobile))
            HelpCategoryType.PHONE ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.phone))
            HelpCategoryType.TV ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.tv))
            HelpCategoryType.BILLING_AND_PAYMENTS ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.billing_and_payments))
            HelpCategoryType.EMAIL_AND_APPS ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.email_and_apps))
            HelpCategoryType.FIXING_AN_ISSUE ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.fixing_an_issue))
            HelpCategoryType.MOVING_HOME ->
                requireView().findViewById<TextView>(R.id.helpCatTitle).setText(getString(R.string.moving_home))
            else -> {}
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // late result never touches a dead view.
        viewModel.helpCategories.observe(viewLifecycleOwner, helpCategoriesObserver)

        // activity may be null here and is passed on unchanged.
        viewModel.getHelpCategories(activity, args.categoryType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help_cats, container, false)
    }

    private fun onHelpCategoriesChanged(helpCategories: HelpCategories?) {
        // The progress bar is hidden on any success, even when help_ids is null; in that case the
        // list stays empty.
        requireView().findViewById<View>(R.id.progressBar).gone()
        helpCategories?.help_ids?.let { helpIds ->
            val adapter = HelpCategoriesAdapter(helpIds, this)
            requireView().findViewById<RecyclerView>(R.id.helpCatsRecycler)
                .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            requireView().findViewById<RecyclerView>(R.id.helpCatsRecycler).adapter = adapter
        }
    }

    /**
     * Entries with a null id do nothing. category must be exactly true to open the id as a FAQ
     * section; false or null opens it as a single FAQ. Both calls use the session-wide
     * AppSession.hsConfig.
     */
    override fun onHelpLinkClick(helpCategory: HelpCategory) {
        helpCategory.id?.let { sectionId ->
            if (helpCategory.category == true) {
                Support.showFAQSection(
                    requireActivity(),
                    sectionId,
                    AppSession.hsConfig
                )
            } else {
                Support.showSingleFAQ(
                    requireActivity(),
                    sectionId,
                    AppSession.hsConfig
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only four types map to a screen name; every other type gives null and nothing is logged.
        // Because this runs in onResume, the screen is logged again each time the user comes back,
        // for example after closing a FAQ.
        val analyRef = when(args.categoryType) {
            HelpCategoryType.BROADBAND -> "Nav_Broadband_Help_FAQs"
            HelpCategoryType.MOBILE -> "Nav_Mobile_Help_FAQs"
            HelpCategoryType.PHONE -> "Nav_Phone_Help_FAQs"
            HelpCategoryType.TV -> "Nav_TV_Help_FAQs"
            else -> null
        }

        analyRef?.let { reference ->  AnalyticsTracker.logFragmentScreen(reference, this) }
    }
}
