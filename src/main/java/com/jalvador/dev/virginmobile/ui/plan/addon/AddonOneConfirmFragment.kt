/*
 * Shows the confirmation screen for buying a data add-on and runs the purchase. onCreateView reads
 * the navigation arguments (tariff type, add-on and terms) and fills the data binding with a
 * title, a payment message and a styled terms text whose underlined segment opens a help FAQ.
 * onActivityCreated, which runs after the view exists, gets the view model and wires the confirm
 * button. A tap puts the screen in a busy state, calls purchaseAddon and observes the result,
 * moving to the success screen on an OK state and restoring the button otherwise. Views are looked
 * up through a per-fragment cache, which onDestroyView empties after observers are removed.
 */
package com.jalvador.dev.virginmobile.ui.plan.addon

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.uimodel.OfferingUIModel
import com.jalvador.dev.virginmobile.databinding.FragmentAddonOneConfirmBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.views.VMButton
import io.realm.kotlin.isValid
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class AddonOneConfirmFragment : Fragment(), BindingOwner {
    // region "Data"
    var binding: FragmentAddonOneConfirmBinding by BindingPropertyFactory.create<AddonOneConfirmFragment, FragmentAddonOneConfirmBinding>(this)

    /**
     * Assigned in onActivityCreated; onDestroyView reads it, so the lifecycle must have reached
     * onActivityCreated before the view is destroyed.
     */
    private lateinit var addonOneConfirmViewModel: AddonOneConfirmViewModel

    /**
     * Maps view ids to views found under the current root view; created lazily by findViewCached
     * and emptied in onDestroyView, so views from a destroyed hierarchy are not returned later.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    lateinit var appComponent: AppComponent

    /**
     * Set only from the navigation arguments in onCreateView; the purchase call reads it, and
     * reading it before it is set throws.
     */
    lateinit var tariffType: String

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    // endregion

    /**
     * Called just before the view is destroyed
     */
    override fun onDestroyView() {
        // Observers are removed before super so nothing tied to this fragment keeps reacting while
        // the view is torn down.
        addonOneConfirmViewModel.removeObservers(this)
        super.onDestroyView()
        // Emptied after the view is gone, so the next onCreateView's views are looked up afresh.
        clearViewCache()
    }

    // region "Inflation / Creation / Setup"
    /**
     * Called just before the view is made
     *
     * @param inflater The layout inflater
     * @param container The view that is used as the container (can be null)
     * @param savedInstanceState The saved instance
     *
     * @return The view that contains the ui elements
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment's returned root is attached by the fragment
        // manager; dataBindingComponent supplies this fragment's binding adapters.
        val addonOneConfirmBinding = DataBindingUtil.inflate<FragmentAddonOneConfirmBinding>(inflater, R.layout.fragment_addon_one_confirm, container, false, dataBindingComponent)

        val arguments = this.arguments

        // Without arguments, the add-on, terms and tariffType stay unset.
        arguments?.let {
            val modelArgs = AddonOneConfirmFragmentArgs.fromBundle(it)
            this.tariffType = modelArgs.tariffType
            addonOneConfirmBinding.setAddon(modelArgs.addon)
            addonOneConfirmBinding.addonByClickingConfirmText.setStyles(buildReviewTerms(modelArgs.terms))
        }

        // Must run after setAddon, because buildConfirmTitle reads binding.addon.
        addonOneConfirmBinding.setTitle(buildConfirmTitle(addonOneConfirmBinding))
        addonOneConfirmBinding.setOtherSubscriber(NameStyleFactory.isOtherSubscriber())

        addonOneConfirmBinding.titleCurve.setFamilyPlan(isFamilyPlan())

        // Needed so the ClickableSpan inside the terms text receives taps.
        addonOneConfirmBinding.addonByClickingConfirmText.movementMethod = LinkMovementMethod()
        addonOneConfirmBinding.wellNotify.singleLinkChevron.visibility = View.GONE
        addonOneConfirmBinding.titleBar.backButton.setOnClickListener {
            navController.d()
        }

        // Falls back to an empty string when the fragment has no context.
        addonOneConfirmBinding.setConfirmContent(NameStyleFactory.insertName(context?.getString(R.string.addon_datapass_confirm_content_2)
                ?: ""))
        // Reads binding.addon, so it also depends on the add-on having been set above.
        addonOneConfirmBinding.confirmPaymentMessage.text = buildPaymentMessage(addonOneConfirmBinding.addon,
                VirginMobileApp.getInstance())

        ViewCompat.setElevation(addonOneConfirmBinding.root, MAViewElevation.FirstLayer.value)

        // Stored only after setup, so the binding property holds a fully filled binding.
        this.binding = addonOneConfirmBinding
        return addonOneConfirmBinding.root
    }
    //endregion

    // region "Activity lifecycle"
    /**
     * Called once the activity (the container for the view) has been created
     *
     * @param savedInstanceState The saved instance
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addonOneConfirmViewModel = ViewModelProviders.of(this, viewModelFactory).get(AddonOneConfirmViewModel::class.java)

        // The view exists by now, so the lookups succeed; the !! would throw otherwise.
        findViewCached<VMButton>(R.id.addon_one_confirm_confirm_button)!!.setOnClickListener {
            findViewCached<VMButton>(R.id.addon_one_confirm_confirm_button)!!.isEnabled = false
            // The label is saved before being cleared so restoreConfirmButton can put it back.
            val buttonText = findViewCached<VMButton>(R.id.addon_one_confirm_confirm_button)!!.text
            findViewCached<VMButton>(R.id.addon_one_confirm_confirm_button)!!.text = ""
            findViewCached<ContentLoadingProgressBar>(
                    R.id.addon_one_confirm_confirm_button_spinner)!!.visibility = View.VISIBLE
            // Back is disabled while the purchase is in flight and re-enabled in both result
            // branches below.
            binding.titleBar.setBackEnabled(false)
            MASession.navigationEnabled.b(false)

            // A missing add-on sends an empty offering id.
            val data = addonOneConfirmViewModel.purchaseAddon("DATA",
                    binding.addon?.offeringId ?: "",
                    tariffType)
            // Only SUCCESS and ERROR are handled; any other status leaves the button disabled and
            // the spinner showing.
            data?.observe(this, Observer { earlyLoginResource ->
                if (earlyLoginResource?.status() == Status.SUCCESS) {
                    earlyLoginResource.data()?.let {
                        // A Realm object that is no longer valid is skipped, so the screen stays
                        // busy until another emission arrives.
                        if (!it.isValid()) return@let
                        // A SUCCESS whose state is not OK keeps the user on this screen with the
                        // button restored.
                        if (earlyLoginResource.status() == Status.SUCCESS && it.state.isOK) {
                            // The add-on's allowance is passed on to the success screen and may be
                            // null.
                            navController.navigate(AddonOneConfirmFragmentDirections
                                    .actionAddonOneConfirmFragmentToAddonTwoSuccessFragment(binding.addon?.allowance))
                        } else {
                            restoreConfirmButton(buttonText)
                        }
                        binding.titleBar.setBackEnabled(true)
                        MASession.navigationEnabled.b(true)
                    }
                } else if (earlyLoginResource?.status() == Status.ERROR) {
                    restoreConfirmButton(buttonText)
                    binding.titleBar.setBackEnabled(true)
                    MASession.navigationEnabled.b(true)
                }
            })
        }
    }
    //endregion

    // region "Helper / Utility functions"
    /** Re-enables the confirm button with its text and hides its spinner */
    private fun restoreConfirmButton(text: CharSequence) {
        // Uses safe calls, so nothing happens if the view is no longer found.
        findViewCached<VMButton>(R.id.addon_one_confirm_confirm_button)?.let {
            it.isEnabled = true
            it.text = text
        }
        findViewCached<ContentLoadingProgressBar>(
                R.id.addon_one_confirm_confirm_button_spinner)?.visibility = View.GONE
    }

    /**
     * Builds the title for the confirm screen
     *
     * @param binding The FragmentAddonOneConfirmBinding
     * @return The confirm title
     */
    private fun buildConfirmTitle(binding: FragmentAddonOneConfirmBinding): String {
        // For family plans the title is the "you" string with a name inserted; otherwise it is
        // built from the add-on name.
        return if (isFamilyPlan()) {
            NameStyleFactory.insertName(getString(R.string.user_you))
        } else {
            // A name of "5GB" gives "5GB " followed by the add-on label; a null name would give
            // "null …", but the check below replaces it.
            var title = "${binding.addon?.name} ${context?.getString(R.string.addon_data_addon)}"

            if (binding.addon?.name.isNullOrEmpty()) {
                title = getString(R.string.addon_title)
            }

            title
        }
    }

    /**
     * Return true if the current plan is a family plan AND there is more than one sub
     * */
    private fun isFamilyPlan(): Boolean {
        // With isFamPlan true, a count of 3 gives true, while a count of 1 or null (treated as 1)
        // gives false.
        return if (MASession.subscriber.a()?.isFamPlan == true) {
            (MASession.subscriberCount.a() ?: 1) > 1
        } else {
            false
        }
    }

    /**
     * Builds the payment message for the addon
     *
     * @return The payment message
     */
    private fun buildPaymentMessage(addon: OfferingUIModel?, context: Context): String {
        // A name of "5GB" and a cost of 10 give "5GB <add-on label> <for> 10"; for another
        // subscriber, " <for> " and the display name are appended. A null add-on yields an empty
        // string.
        return if (addon != null) {
            val addonText = " ${context.getString(R.string.addon_data_addon)}"
            val forText = " ${context.getString(R.string.common_for)} "
            var confirmMessage = "${addon.name}$addonText$forText${addon.cost}"
            if (NameStyleFactory.isOtherSubscriber()) {
                confirmMessage =
                        "$confirmMessage$forText${NameStyleFactory.displayName()}"
            }

            confirmMessage

        } else {
            ""
        }
    }

    /** Create the Styles for review terms summary */
    private fun buildReviewTerms(terms: String?): ArrayList<VMStyle> {
        val context = context
        val list = ArrayList<VMStyle>()
        // Without a context, an empty list is returned and the terms text gets no styles.
        context ?: return list

        // Used only as the source of the text size and line height for the custom styles.
        val linkStyle = VMStyle.Light("")
        val light2Style = VMStyle.Custom("${getText(R.string.addon_modal_review_terms_2)} ",
                R.font.vm_natter, linkStyle.textSize, linkStyle.lineHeightMultiplier)

        val reviewTerm1 = VMStyle.Light("${getText(R.string.addon_modal_review_terms_1)} ")
        val reviewTerm2 = light2Style
        val reviewTerm3 = VMStyle.Light("${getText(R.string.addon_modal_review_terms_3)} ")
        // Uses the same font and metrics as the second segment, but is clickable.
        val reviewTerm4 = VMStyle.Custom("${getText(R.string.addon_modal_review_terms_4)} ",
                light2Style.fontFace, light2Style.textSize, light2Style.lineHeightMultiplier)
                .withClickable(object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        AnalyticsTracker.track(AnalyticsEvents.eventName("addon", "tap", "terms"), null)
                        // The FAQ needs a MainActivity; taps in any other host activity only
                        // record the analytics event.
                        if (activity is MainActivity) {
                            Support.showSingleFAQ((activity as MainActivity),
                                    getString(R.string.hs_faq_id_plan_paym_addon_terms),
                                    AlertDialogFactory.faqConfig())
                        }
                    }

                    // Draws the link underlined and red instead of the default link look.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                        ds.color = Color.RED
                    }
                })
        val reviewTerm5 = VMStyle.Light("${getText(R.string.addon_modal_review_terms_5)} $terms ")
        val reviewTerm6 = VMStyle.Light("${getText(R.string.addon_modal_review_terms_6)} ")

        // The segments are shown in list order, so this order is the reading order of the
        // sentence.
        list.apply {
            add(reviewTerm1)
            add(reviewTerm2)
            add(reviewTerm3)
            add(reviewTerm4)
            add(reviewTerm5)
            add(reviewTerm6)
        }

        return list
    }

    /** Gets the navController */
    val navController: NavController
        get() = NavHostFragment.findNavController(this)

    /**
     * Get a view from cache
     *
     * @param resId The id of the view to find
     */
    fun <T : View> findViewCached(resId: Int): T? {
        // The map is created lazily on first lookup and after nothing has been cached yet.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![resId]
        // A cached null (id not found earlier) is treated as a miss, so the tree is searched
        // again.
        if (view == null) {
            // Before onCreateView or after the view is destroyed there is no root, so null is
            // returned and nothing is cached.
            val rootView = this.view ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }

        // The cast is unchecked; asking for the wrong T fails with ClassCastException where the
        // result is used.
        return view as T?
    }

    /**
     * Clear the view cache
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
    //endregion
}
