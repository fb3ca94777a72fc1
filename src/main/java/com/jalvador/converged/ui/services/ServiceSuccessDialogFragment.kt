/*
 * Shows an animated success dialog after a service or profile change, with its subtitle and
 * analytics names chosen by ServiceSuccessType. The base AnimatedFlaresDialog supplies the layout
 * from layoutId and plays the flare and tick animations on the views given by the overrides below.
 * It also fades in viewsToFadeIn and calls onAnimationEnd. onViewCreated logs the type's action
 * and fills the subtitle from extra before handing the view to the base class. onResume logs the
 * screen each time the dialog comes back.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog

/**
 * Displays a dialog with a success message for various services (eg turning on parental control).
 * Its type, isHtml and extra are kept in the arguments Bundle, so a dialog that the fragment manager
 * recreates draws the same; without its listener, OK only closes it.
 */
class ServiceSuccessDialogFragment(
    type: ServiceSuccessType = ServiceSuccessType.INTERNATIONAL_CALL_BARRING_ON,
    private val listener: SuccessDialogListener? = null,
    isHtml: Boolean = false,
    extra: String? = null
) : AnimatedFlaresDialog() {

  /**
   * This runs at construction, so the getters below can read values before the fragment is
   * attached.
   */
  init {
    arguments = Bundle().apply {
      putSerializable("type", type)
      putBoolean("isHtml", isHtml)
      putString("extra", extra)
    }
  }

  /**
   * requireArguments throws if arguments are null, and the cast expects a ServiceSuccessType
   * stored under "type".
   */
  val type get() = requireArguments().getSerializable("type") as ServiceSuccessType
  val isHtml get() = requireArguments().getBoolean("isHtml")
  val extra: String? get() = requireArguments().getString("extra")

  interface SuccessDialogListener {
    fun onButtonClick()
  }

  /**
   * Each value pairs a subtitle string resource with an analytics screen name. The two splunk
   * names are optional and are logged only when non-null, so ROAMING_ON, for example, logs its
   * screen name and nothing else.
   */
  enum class ServiceSuccessType(
      val screenContentId: Int,
      val screenAnalytics: String,
      val splunkAction: String? = null,
      val splunkScreen: String? = null
  ) {

    INTERNATIONAL_CALL_BARRING_ON(R.string.int_call_bar_on_soon,
        "Mobile_Services_IntlCallBar_On_Success",
        "mobile.plan.spendcontrols.intcallbarring.active",
        "mobile.plan.spendcontrols.intcallbarring.success.dialog"),
    INTERNATIONAL_CALL_BARRING_OFF(R.string.int_call_bar_off_soon,
        "Mobile_Services_IntlCallBar_Off_Success",
        "mobile.plan.spendcontrols.intcallbarring.deactive",
        "mobile.plan.spendcontrols.intcallbarring.success.dialog"),
    PREMIUM_CALL_BARRING_ON(R.string.mobile_service_dialog_premium_call_barring_turn_on_completed,
        "Mobile_Services_PremCallBar_On_Success",
        "mobile.plan.spendcontrols.premiumcallbarring.active"),
    PREMIUM_CALL_BARRING_OFF(R.string.mobile_service_dialog_premium_call_barring_turn_off_completed,
        "Mobile_Services_PremCallBar_Off_Success",
        "mobile.plan.spendcontrols.premiumcallbarring.deactive"),
    PARENTAL_CONTROL_ON(R.string.parental_control_on_soon, "Mobile_Services_ParentalCtrl_On_Success",
        "mobile.plan.spendcontrols.parentalcontrol.active",
        "mobile.plan.spendcontrols.parentalcontrol.success.dialog"),
    PARENTAL_CONTROL_OFF(R.string.parental_control_off_soon,
        "Mobile_Services_ParentalCtrl_Off_Success",
        "mobile.plan.spendcontrols.parentalcontrol.deactive",
        "mobile.plan.spendcontrols.parentalcontrol.success.dialog"),
    ROAMING_ON(R.string.confirmation_dialog_roaming_on, "Mobile_Services_Roaming_On_Success"),
    ROAMING_OFF(R.string.confirmation_dialog_roaming_off, "Mobile_Services_Roaming_Off_Success"),
    FAMILY_MANAGER_ON(R.string.confirmation_dialog_fam_mgr_on,
        "Mobile_Profile_Turnon_Family_Manager_Success"),
    FAMILY_MANAGER_OFF(R.string.confirmation_dialog_fam_mgr_off,
        "Mobile_Profile_Turnoff_Family_Manager_Success"),
    SIM_ACTIVATED(R.string.dialog_sim_card_activation_completed_subtitle, "",
        "mobile.plan.spendcontrols.activatesim.active"),
    UPDATE_ACCOUNT_NAME_SUCCESS(R.string.updated_name_fmt, "Mobile_Services_AccountName_Edit_Success"),
    UPDATE_BILLING_PREFERENCES_SUCCESS(R.string.profile_billing_preferences_update_success,
        "Mobile_Profile_Billing_Preferences_Success"),
    UPDATE_SECURITY_QUESTION_SUCCESS(R.string.security_question_activation_completed,
        "Mobile_Profile_Security_Question_Updated_Success")
  }

  /**
   * The listener runs before dismiss, while the fragment is still attached.
   */
  private fun onOkayClicked() {
    listener?.onButtonClick()
    dismiss()
  }

  /**
   * Only these three types receive extra as a format argument. For UPDATE_ACCOUNT_NAME_SUCCESS
   * with extra set to a name, updated_name_fmt is filled with that name. Any other type shows its
   * string unformatted even if extra is set.
   */
  private fun isStringFormat(type: ServiceSuccessType): Boolean {
    return listOf(
        ServiceSuccessType.FAMILY_MANAGER_ON,
        ServiceSuccessType.FAMILY_MANAGER_OFF,
        ServiceSuccessType.UPDATE_ACCOUNT_NAME_SUCCESS
    ).contains(type)
  }

  /**
   * A null param, or a type outside isStringFormat, gives the plain resource string. With isHtml,
   * the resulting text is parsed as HTML in legacy mode before it is shown.
   */
  private fun setDialogSubtitle(param: String? = null) {
    val content =
        if (param != null && isStringFormat(type)) {
          getString(type.screenContentId, param)
        } else getString(type.screenContentId)
    view!!.findViewById<TextView>(R.id.dialogSubtitle).apply {
      text =
          if (isHtml) {
            HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
          } else content
    }
  }

  override val animatedFlareView: LottieAnimationView get() =
      view!!.findViewById(R.id.lottieAnimationView)

  override val animatedTickView: LottieAnimationView get() = view!!.findViewById(R.id.imageSuccess)

  /**
   * OK gets its click listener only here, so tapping the button before the base class reports that
   * the animation has ended does nothing.
   */
  override fun onAnimationEnd() {
    view!!.findViewById<Button>(R.id.buttonOkay).setOnClickListener {
      onOkayClicked()
    }
  }

  override val layoutId = R.layout.dialog_service_success

  /**
   * All four views are looked up in the current view, so this getter works only after onCreateView
   * has returned a view.
   */
  override val viewsToFadeIn: List<View> get() = view!!.run {
    listOf<TextView>(
        findViewById(R.id.textSuccess),
        findViewById(R.id.dialogTitle),
        findViewById(R.id.dialogSubtitle),
        findViewById<Button>(R.id.buttonOkay)
    )
  }

  /**
   * Because this runs on every resume, returning to the dialog logs the screen again, along with
   * splunkScreen when the type has one.
   */
  override fun onResume() {
    super.onResume()
    AnalyticsTracker.apply {
      logFragmentScreen(type.screenAnalytics, this@ServiceSuccessDialogFragment)
      type.splunkScreen?.let { logDynatraceAction(it, null) }
    }
  }

  /**
   * splunkAction is logged once for each view creation. The subtitle is set before
   * super.onViewCreated passes the view to the base class.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    type.splunkAction?.let { AnalyticsTracker.logDynatraceAction(it, null) }
    setDialogSubtitle(extra)
    super.onViewCreated(view, savedInstanceState)
  }
}
