/*
 * Renders one day card per availability holder, choosing a green, red or grey card from each
 * holder's slot list and state. Taps go to the supplied listener with the tapped and previously
 * tapped positions. cleanDataset and updateDataSet both change state on the holders in place, then
 * rebind every card so view types are worked out again.
 */
package com.jalvador.converged.ui.order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.AppointmentAvailability
import com.jalvador.converged.model.cable.orders.AppointmentAvailabilityHolder
import com.jalvador.converged.model.cable.orders.State
import com.jalvador.converged.util.inflate
import org.threeten.bp.format.DateTimeFormatter

class OrderAppointmentAdapter(
	var dataset: List<AppointmentAvailabilityHolder>,
	private val clickListener: (AppointmentAvailabilityHolder, Int, Int?) -> Unit
) :
		RecyclerView.Adapter<OrderAppointmentAdapter.TimeslotHolder>() {

	companion object {
		const val TYPE_HAS_APMTS = 0
		const val TYPE_NO_APMTS = 1
		const val TYPE_NOT_DISPLAYED = 2
	}

	/**
	 * Position of the last accepted tap. It is null until the first tap and is passed to the
	 * listener as the previous selection.
	 */
	var lastTappedPosition: Int? = null

	/**
	 * Hides every day with appointments except the one matching holder's date. With a null holder
	 * no date matches, so all such days become NOT_DISPLAYED.
	 */
	fun cleanDataset(holder: AppointmentAvailabilityHolder?) {
		dataset.forEach {
			if(it.state == State.HAS_APPOINTMENTS && it.date != holder?.date) {
				it.state = State.NOT_DISPLAYED
			}
		}
		notifyDataSetChanged()
	}

	override fun getItemViewType(position: Int): Int {
		// A null or empty slot list forces the red card, whatever the state says.
		dataset[position].appointmentAvailabilityList?.let {
			if(it.isEmpty()) {
				return TYPE_NO_APMTS
			}
		} ?: return TYPE_NO_APMTS

		// Any other state, such as NOT_DISPLAYED or IN_PAST, falls through to the grey card.
		return when {
			dataset[position].state == State.NO_APPOINTMENTS -> TYPE_NO_APMTS
			dataset[position].state == State.HAS_APPOINTMENTS -> TYPE_HAS_APMTS
			else -> TYPE_NOT_DISPLAYED
		}
	}

	override fun getItemCount() = dataset.size

	// Provide a reference to the views for each data item
	inner class TimeslotHolder(var view: View) : RecyclerView.ViewHolder(view) {
		fun bind(
			timeslot: AppointmentAvailabilityHolder,
			clickListener: (
				AppointmentAvailabilityHolder, Int, Int?
			) -> Unit
		) {
			// For the 5th this shows the abbreviated day name in the default locale, then "05".
			view.findViewById<TextView>(R.id.timeslotDay).text =
					timeslot.date.format(
							DateTimeFormatter.ofPattern("EEE"))
			view.findViewById<TextView>(R.id.timeslotDate).text =
					timeslot.date.format(
							DateTimeFormatter.ofPattern("dd"))
			view.setOnClickListener {
				// Past days ignore taps. The listener sees lastTappedPosition before it is
				// overwritten, so taps at 3 then 5 report (3, null) and then (5, 3).
				if (timeslot.state != State.IN_PAST) {
					clickListener(timeslot, adapterPosition, lastTappedPosition)
					lastTappedPosition = adapterPosition
				}
			}
		}
	}

	// Invoked by the layout manager to replace the contents of a [TimeslotHolder]
	override fun onBindViewHolder(holder: TimeslotHolder, position: Int) {
		// Replace the contents of the view with data from model
		val element = dataset[position]
		holder.bind(element, clickListener)
	}

	// Invoked by the layout manager to create a new [TimeslotHolder]
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeslotHolder {

		// Inflate the layout according to the view type
		return when (viewType) {
			TYPE_HAS_APMTS -> {
				val adapterLayout = parent.inflate(R.layout.card_timeslot_green, false)
				adapterLayout.isClickable = true
				adapterLayout.isEnabled = true
				TimeslotHolder(adapterLayout)
			}
			TYPE_NO_APMTS -> {
				val adapterLayout = parent.inflate(R.layout.card_timeslot_red, false)
				adapterLayout.isClickable = false
				adapterLayout.isEnabled = false
				TimeslotHolder(adapterLayout)
			}
			else -> {
				val adapterLayout = parent.inflate(R.layout.card_timeslot_grey, false)
				adapterLayout.isClickable = true
				adapterLayout.isEnabled = true
				TimeslotHolder(adapterLayout)
			}
		}
	}

	/**
	 * Items with a non-empty list keep their current state. The passed list becomes the dataset
	 * itself, so later state changes write into the caller's objects.
	 */
	fun updateDataSet(ds: List<AppointmentAvailabilityHolder>) {
		ds.forEach {
			it.appointmentAvailabilityList?.let { list ->
				if(list.isEmpty() ) {
					it.state = State.NO_APPOINTMENTS
				}
			} ?: run {
				it.state = State.NO_APPOINTMENTS
			}
		}
		dataset = ds
		notifyDataSetChanged()
	}
}
