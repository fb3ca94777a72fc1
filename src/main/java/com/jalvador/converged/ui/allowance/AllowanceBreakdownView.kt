/*
 * Shows one allowance as a row with a name, a used-or-left text and a coloured dot, plus an
 * optional info icon that opens a dialog. The host must call init after construction; init stores
 * the allowance, picks a text formatter by name, and only then sets the dot and tooltip. The three
 * populate methods all read the stored allowance, so they must run after it is assigned.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.Allowance
import com.jalvador.converged.model.mobile.balance.SealedAllowance
import kotlinx.android.synthetic.main.item_allowance_breakdown.view.*

class AllowanceBreakdownView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  // This is lateinit, so reading it before init assigns it throws
  // UninitializedPropertyAccessException.
  private lateinit var allowance: Allowance

  init {
    LayoutInflater.from(context).inflate(R.layout.item_allowance_breakdown, this)
  }

  private fun populateData() {
    textAllowanceTitle.text = allowance.name
    if (allowance.isUnlimited) {
      // For an unlimited allowance, the text shows the amount against the unlimited label instead
      // of against a total.
      textAllowanceBreakdown.text = context.getString(
          R.string.used_of_fmt,
          allowance.displayAmountAndUnit(allowance.amount),
          context.getString(R.string.unlimited)
      )
    } else {
      textAllowanceBreakdown.text = context.getString(
          R.string.left_of_fmt,
          allowance.displayAmountAndUnit(allowance.amount),
          allowance.displayAmountAndUnit(allowance.total)
      )
    }
  }

  private fun populateMinutes() {
    textAllowanceTitle.text = allowance.name
    if (allowance.isUnlimited) {
      // The unlimited branch also divides the amount by 60, as the limited branch does.
      textAllowanceBreakdown.text = context.getString(
          R.string.used_of_fmt_digit,
          allowance.amount / 60,
          context.getString(R.string.unlimited)
      )
    } else {
      // Both values are divided by 60 before formatting, so a total of 600 is shown as 10.
      textAllowanceBreakdown.text = context.getString(
          R.string.left_of_fmt_digits,
          allowance.amount / 60,
          allowance.total / 60
      )
    }
  }

  private fun populateTexts() {
    textAllowanceTitle.text = allowance.name
    if (allowance.isUnlimited) {
      textAllowanceBreakdown.text = context.getString(
          R.string.used_of_fmt_digit,
          allowance.amount,
          context.getString(R.string.unlimited)
      )
    } else {
      textAllowanceBreakdown.text = context.getString(
          R.string.left_of_fmt_digits,
          allowance.amount,
          allowance.total
      )
    }
  }

  fun init(
      allowance: Allowance,
      fragment: Fragment,
      name: String,
      title: String,
      toolTip: String?
  ) {
    this.allowance = allowance
    // Any other name returns early and leaves the text views, the dot and the info icon untouched.
    when (name) {
      "Data" -> populateData()
      "Calls" -> populateMinutes()
      "Texts" -> populateTexts()
      else -> return
    }
    // Sealed form of the allowance, used for the icon and the info dialog
    val sealedAllowance = SealedAllowance.createAllowance(allowance.id, title, toolTip)
    imageDot.setBackgroundResource(sealedAllowance.drawable)
    // When toolTip is null, the info icon keeps whatever visibility the layout gives it.
    toolTip?.let {
      imageInformation.visibility = View.VISIBLE
      imageInformation.contentDescription =
          context.getString(R.string.content_desc_tooltip_format, allowance.name)
      imageInformation.setOnClickListener {
        val dialog = AllowanceInfoDialogFragment.newInstance(sealedAllowance)
        // This uses the fragment's parent fragment manager, so the fragment must still be attached
        // when the icon is tapped.
        dialog.show(fragment.parentFragmentManager, "AllowanceInfo")
      }
    }
  }
}
