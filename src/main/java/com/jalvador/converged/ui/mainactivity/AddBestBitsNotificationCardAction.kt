/*
 * Invoking posts the given notification list to the view model's notifications holder via
 * postValue.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Notification

class AddBestBitsNotificationCardAction(val model: MainActivityViewModel,
                                        val notifications: ArrayList<Notification>) {
  operator fun invoke() {
    model.notifications.postValue(notifications)
  }
}
