/*
 * A banner view that inflates its layout into itself. On render it looks for the offer named
 * OFFER_NAME, parses the offer's start and end dates, and shows the days left against the total
 * period as text and as a progress bar. The tooltip opens a full-screen FmcUltimateDialogFragment,
 * and the click is reported to Dynatrace. Callers can use containsOomphUnlimitedOffer to decide
 * beforehand whether the banner applies.
 */
package com.jalvador.converged.ui.fmc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dynatrace.android.callback.CallbackCore
import com.dynatrace.android.callback.CallbackCore.ListenerActionType
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.FmcOffer
import com.jalvador.converged.util.animateProgressBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_fmc_banner.view.*
import logging.Logger

class FmcBannerCustomView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

  init {
    LayoutInflater.from(context).inflate(R.layout.view_fmc_banner, this, true)
  }

  fun render(activity: FragmentActivity?, offerings: List<FmcOffer>) {
    // The tooltip listener is set before the offer lookup, so it works even when no offer matches.
    imageTooltip.setOnClickListener { onTooltipClicked(activity, it) }
    offerings.firstOrNull { it.name == OFFER_NAME }?.let {
      // Both dates must match this pattern. A parse failure is logged, and if either date stays
      // null the text and progress bar are left unchanged.
      val formatter = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH)
      var endDate: Date? = null
      var startDate: Date? = null
      try {
        startDate = formatter.parse(it.fromDate)
        endDate = formatter.parse(it.toDate)

      } catch (e: Exception) {
        Logger.logException(e)
      }

      endDate?.let { finalEndDate  ->
        startDate?.let { finalStartDate ->
          val getDiffInMillisecond = finalEndDate.time - finalStartDate.time
          // DAYS.convert truncates, so a span of thirty and a half days gives "30".
          val period =
            TimeUnit.DAYS.convert(getDiffInMillisecond, TimeUnit.MILLISECONDS).toString()

          // The remaining time is formatted as a day of month to get the day count shown
          val getDiffInMillisecond1 = finalEndDate.time - Calendar.getInstance().timeInMillis
          // This also truncates: less than a full day left gives 0, and a time past the end date
          // gives a negative count.
          val day =
            TimeUnit.DAYS.convert(getDiffInMillisecond1, TimeUnit.MILLISECONDS).toString()

          // Exactly 1 means between 24 and 48 hours remain; 0 and negative counts take the else
          // branch.
          if(day.toInt()==1){
            imageView.setImageResource(R.drawable.ic_oomph_sim_clock_data_boost)
            textDays.text = String.format(textDays.context.getString(R.string.fmc_banner_warning),
                SimpleDateFormat("d MMM", Locale.ENGLISH).format(finalEndDate))
          }else{
            textDays.text = String.format(textDays.context.getString(R.string.fmc_banner_message), day, period)
          }

          // The value is an integer percentage. For example, 10 days left of 30 gives 1000 / 30 =
          // 33. coerceAtLeast(1) stops a division by zero when the period is under one day.
          animateProgressBar(
              progressBar.context, progressBar,
              ((day.toInt() * 100) / period.toInt().coerceAtLeast(1)), true
          )
        }
      }
    }
  }

  companion object {
    const val OFFER_NAME = "Oomph Unlimited Data"
    /**
     * Null and empty lists both return false without a search.
     */
    fun containsOomphUnlimitedOffer(offerings: List<FmcOffer>?): Boolean {
      if (offerings == null || offerings.isEmpty()) {
        return false
      }
      return offerings.find { it.name == OFFER_NAME } != null
    }

    // Reports the click to Dynatrace around the actual handler
    fun onTooltipClicked(activity: FragmentActivity?, view: View) {
        CallbackCore.onUserActionEnter(ListenerActionType.Clicked, view)
        // The finally block pairs the exit call with the enter call even if showing the dialog
        // throws.
        try {
            showUltimateDialog(activity, view)
        } finally {
            CallbackCore.onUserActionExit(ListenerActionType.Clicked)
        }
    }

    private fun showUltimateDialog(activity: FragmentActivity?, view: View) {
      // The dialog is created even when activity is null, but it is shown only when an activity is
      // present.
      FmcUltimateDialogFragment().apply {
        activity?.let {
          show(it.supportFragmentManager, "FmcUltimateDialogFragment")
        }
      }
    }
  }
}
