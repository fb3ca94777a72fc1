package app.diagnostics

import android.widget.CompoundButton
import com.jalvador.converged.model.cable.service.NotificationDetails
import com.jalvador.converged.model.cable.service.OutageDetails
import com.jalvador.converged.ui.status.SMSUpdatesListener

/**
 * The SMS updates switch of one outage: passes the change on with the outage's subscription, if
 * any, and its reference.
 */
class SmsUpdatesToggleListener(
    private val listener: SMSUpdatesListener?,
    private val notification: NotificationDetails?,
    private val outage: OutageDetails
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener?.onClick(buttonView, isChecked, notification?.subscriptionId, outage.outageIdentifier)
    }
}
