/*
 * Spinner handler for the cable endpoint list. It sends the chosen position, tagged
 * "ENDPOINT_CABLE", to the view model that the picker fragment supplies. Dynatrace action tracking
 * is opened before the call and closed after it.
 */
package app.endpoint

import android.view.View
import android.widget.AdapterView
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.converged.endpoint.EndpointPickerFragment

class CableSelectionListener(private val fragment: EndpointPickerFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Dynatrace user-action tracking around the selection
        val type = CallbackCore.ListenerActionType.ItemSelected
        CallbackCore.d(type, view)
        try {
            EndpointPickerFragment.getViewModel(fragment).onEndpointSelected("ENDPOINT_CABLE", position)
        } finally {
            // This sits in finally so the tracked action is closed even when the view model call
            // throws.
            CallbackCore.f(type)
        }
    }

    /**
     * Left empty on purpose: a cleared selection is never reported to the view model.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
