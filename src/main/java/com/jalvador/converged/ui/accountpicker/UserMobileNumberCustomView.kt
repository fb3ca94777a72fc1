/*
 * Row view for one mobile number, showing an icon, a data-allowance progress bar and a package
 * line, and reporting taps with the number. The layout is inflated into this ConstraintLayout at
 * construction. render must then be called to fill it. It sets the name, picks the active or plain
 * icon, fills the allowance or falls back to the tariff name, and attaches the click handler. A
 * tap records an analytics user action first and then passes the number to the caller's callback.
 */
package com.jalvador.converged.ui.accountpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.AllowanceInfo
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.animateProgressBar
import com.jalvador.converged.util.phoneNumberFormat
import analytics.events.AnalyticsTracker

/**
 * A custom view that extends from ConstraintLayout used for mobile numbers
 */

class UserMobileNumberCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    /**
     * Inflating with this view as root attaches the layout's children here, so the later
     * findViewById calls search this row only.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_user_mobile_number, this)
    }

    private fun setMobileIcon(utils: IPreferenceUtils, selectedMsisdn: String, msisdn: String) {
        // The icon is active only when this row's number is the selected one and the stored
        // account_type equals "mobile". For example, the selected number under any other account
        // type still gets the plain icon.
        val accType = utils.getString("account_type")
        if(selectedMsisdn == msisdn && accType == "mobile" ) {
            findViewById<ImageView>(R.id.imageView).setImageDrawable(findViewById<ImageView>(R.id.imageView).context.getDrawable(R.drawable.ic_mobile_account_active))
        } else {
            findViewById<ImageView>(R.id.imageView).setImageDrawable(findViewById<ImageView>(R.id.imageView).context.getDrawable(R.drawable.ic_mobile_account))
        }
    }

    private fun setMobileNumber(msisdn: String, nickname: String?) {
        // A non-null nickname wins even when empty; only a null nickname falls back to the
        // formatted number.
        findViewById<TextView>(R.id.textName).text = nickname ?: msisdn.phoneNumberFormat()
    }
    private fun setTotalAllowance(allowanceInfo: AllowanceInfo?, packName: String?) {
        if (allowanceInfo != null) {
            // Uses the totalId of the home entry named after the Data allowance type as the key
            // into allowancesMap. If no matching allowance comes back, the fallback branch hides
            // the bar.
            val totalId = allowanceInfo.home.firstOrNull {it.name == MAAllowanceType.Data.name }?.totalId
            val data = allowanceInfo.allowancesMap()[totalId]
            if (data != null) {
                animateProgressBar(
                        findViewById<ProgressBar>(R.id.progressBar).context,
                        findViewById<ProgressBar>(R.id.progressBar),
                        data.percentageRemaining.toInt(),
                        true
                )

                // Shows the amount left out of the total through the left_of_fmt string, with each
                // value formatted by displayAmountAndUnit.
                findViewById<TextView>(R.id.textMobilePackage).text = findViewById<TextView>(R.id.textMobilePackage).context.getString(R.string.left_of_fmt, data.displayAmountAndUnit(data.amount), data.displayAmountAndUnit(data.total))

            } else {
                // Without allowance data, the bar is hidden and the package line shows the pack
                // name. When that name is null or empty, the line keeps whatever text it already
                // had.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                if (!packName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.textMobilePackage).text = packName
                }
            }
        } else {
            // Same fallback as above, for when no allowance info is given at all.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if (!packName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.textMobilePackage).text = packName
            }
        }
    }

    /**
     * selectedMsisdn only decides the icon, and tariffName only feeds the fallback package text.
     * The click listener is replaced on every call, so a row rendered again for another number
     * reports the new one.
     */
    fun render(sharedPreferences: IPreferenceUtils, selectedMsisdn: String, msisdn: String, nickname: String?, allowanceInfo: AllowanceInfo?, tariffName: String, onClick: (String) -> Unit) {
        setMobileNumber(msisdn, nickname)
        setMobileIcon(sharedPreferences, selectedMsisdn, msisdn)
        setTotalAllowance(allowanceInfo, tariffName)
        findViewById<ConstraintLayout>(R.id.userMobileNumberLayout).setOnClickListener { onMobileNumberClick(onClick, msisdn) }
    }

    private fun onMobileNumberClick(onClick: (String) -> Unit, msisdn: String) {
        // The analytics action is recorded before the callback runs, so it is logged for every
        // tap.
        AnalyticsTracker.modifyUserAction(context.getString(R.string.dynatrace_user_action_account))
        onClick(msisdn)
    }

}
