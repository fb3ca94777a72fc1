/*
 * Shows a full-screen dialog in one of two variants, welcome or upsell, built from a single
 * layout. The chosen FmcType constant supplies the texts, the button label, the visibility flags
 * and the analytics tags. The type and the ultimate flag are read back from the arguments Bundle
 * on each access rather than kept in fields. Each of the three taps logs analytics and dismisses
 * the dialog. A WELCOME dialog also records a preference flag, while the UPSELL primary button
 * dismisses and then runs the showWeb callback.
 */
package com.jalvador.converged.ui.fmc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.annotation.StringRes
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import androidx.fragment.app.DialogFragment
import org.koin.android.ext.android.inject

/**
 * Arguments arrive through the constructor and are kept in the arguments Bundle, so a dialog that
 * the fragment manager recreates draws the same. showWeb cannot be kept: a recreated UPSELL, which
 * needs it, closes itself.
 */
class FmcWelcomeDialogFragment(
    userIsOomphUltimate: Boolean = false,
    type: FmcType = FmcType.WELCOME,
    val showWeb: (() -> Unit)? = null
) : DialogFragment() {

    /**
     * Setting the Bundle in the constructor fills it before the fragment is attached, and its keys
     * must match the ones the two getters below read.
     */
    init {
        arguments = Bundle().apply {
            putBoolean("userIsOomphUltimate", userIsOomphUltimate)
            putSerializable("type", type)
        }
    }

    /**
     * If the key is absent, getBoolean returns false, so the ultimate group then depends only on
     * the type.
     */
    private val userIsOomphUltimate get() = requireArguments().getBoolean("userIsOomphUltimate")
    private val type get() = requireArguments().getSerializable("type") as FmcType

    /**
     * This is assigned only in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainActivityViewModel

    /**
     * Each constant carries one variant's five string resources, two visibility flags and three
     * analytics tags, and the order of the constructor arguments must match.
     */
    enum class FmcType(
        @StringRes val titleId: Int,
        @StringRes val subtitleId: Int,
        @StringRes val textTvId: Int,
        @StringRes val textTechId: Int,
        @StringRes val buttonTextId: Int,
        val buttonNoThanksVisibility: Boolean,
        val oomphGroupVisibility: Boolean,
        val splunkShowAnalytics: String,
        val splunkCloseAnalytics: String,
        val gaScreenTag: String
    ) {
        UPSELL(
            R.string.fmc_upsell_screen_title,
            R.string.fmc_upsell_screen_subtitle,
            R.string.fmc_upsell_screen_text_tv,
            R.string.fmc_upsell_screen_text_technician,
            R.string.check_it_out,
            true,
            true,
            "mobile.oomph.upsell",
            "upsell.oomph.closed",
            "Oomph_Upsell_Modal"
        ),
        WELCOME(
            R.string.mfa_welcome_screen_title,
            R.string.mfa_welcome_screen_subtitle,
            R.string.mfa_welcome_screen_benefit_3,
            R.string.mfa_welcome_screen_benefit_4,
            R.string.common_continue,
            false,
            false,
            "mobile.oomph.welcome",
            "welcome.oomph.closed",
            "Oomph_Welcome_Modal"
        )
    }

    /**
     * Koin resolves this lazily on first access, which here is the first dismissal of a WELCOME
     * dialog.
     */
    private val sharedPreferences: IPreferenceUtils by inject()

    /**
     * Only WELCOME stores FMC_WELCOME_SCREEN as true, while UPSELL just dismisses, so nothing here
     * records that an upsell was seen.
     */
    private fun markPopupAsShown() {
        when (type) {
            FmcType.WELCOME -> sharedPreferences.putBoolean(
                "FMC_WELCOME_SCREEN",
                true
            )
            FmcType.UPSELL -> {
            }
        }
        dismiss()
    }

    /**
     * The dialog is dismissed before the callback runs, and with a null showWeb the tap only
     * dismisses.
     */
    private fun showOomphWeb() {
        dismiss()
        showWeb?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // A WELCOME dialog with no showWeb still shows, because only the UPSELL primary button
        // calls showWeb.
        if (showWeb == null && type == FmcType.UPSELL) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_fmc_welcome, container, false)

    override fun onResume() {
        super.onResume()
        // The screen is logged on every resume, not only the first, so returning from the
        // background counts again.
        AnalyticsTracker.logFragmentScreen(type.gaScreenTag, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = MainViewModelFactory
        mainViewModel = AddonViewModelCreator.createViewModel(
            JalvaDorApp.Companion,
            factory
        ) as MainActivityViewModel
        requireView().findViewById<TextView>(R.id.textTitle).text = getString(type.titleId)
        requireView().findViewById<TextView>(R.id.textSubtitle).text = getString(type.subtitleId)
        requireView().findViewById<TextView>(R.id.textTV).text = getString(type.textTvId)
        requireView().findViewById<TextView>(R.id.textTechnician).text =
            getString(type.textTechId)
        requireView().findViewById<Button>(R.id.button).text = getString(type.buttonTextId)
        requireView().findViewById<View>(R.id.buttonNoThanks).visibility =
            if (type.buttonNoThanksVisibility) View.VISIBLE else View.GONE
        // UPSELL always shows the group, while WELCOME shows it only when userIsOomphUltimate is
        // true: WELCOME with false gives GONE, and with true gives VISIBLE.
        requireView().findViewById<View>(R.id.groupOomphUltimate).visibility =
            if (type.oomphGroupVisibility || userIsOomphUltimate) View.VISIBLE else View.GONE

        requireView().findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            closeClick(it)
        }

        requireView().findViewById<Button>(R.id.button).setOnClickListener {
            primaryButtonClick(it)
        }

        requireView().findViewById<TextView>(R.id.buttonNoThanks).setOnClickListener {
            noThanksClick(it)
        }

    }

    private fun closeClick(view: View) {
        val analyticsTracker = AnalyticsTracker
        // The Dynatrace action name comes from the type, for example "welcome.oomph.closed" for
        // WELCOME.
        analyticsTracker.logDynatraceAction(type.splunkCloseAnalytics, null)
        analyticsTracker.logEvent("Oomph_Upsell_Modal_Close")
        markPopupAsShown()
    }

    private fun primaryButtonClick(view: View) {
        // The same button dismisses WELCOME, but for UPSELL it logs the check-it-out actions and
        // opens the web callback.
        when (type) {
            FmcType.WELCOME -> {
                markPopupAsShown()
            }
            FmcType.UPSELL -> {
                val analyticsTracker = AnalyticsTracker
                analyticsTracker.logDynatraceAction("upsell.get-oomph", null)
                analyticsTracker.logEvent("Oomph_Upsell_Modal_Check_it_out")
                showOomphWeb()
            }
        }
    }

    /**
     * Unlike closeClick, this logs no Dynatrace action, and the button is visible only for UPSELL.
     */
    private fun noThanksClick(view: View) {
        val analyticsTracker = AnalyticsTracker
        analyticsTracker.logEvent("Oomph_Upsell_Modal_Close")
        markPopupAsShown()
    }

}
