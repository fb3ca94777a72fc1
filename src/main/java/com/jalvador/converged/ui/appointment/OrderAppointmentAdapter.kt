package com.jalvador.converged.ui.appointment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.AppointmentAvailabilityHolder
import com.jalvador.converged.model.cable.orders.State
import com.jalvador.converged.util.inflate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Each row's view type comes from its availability list and state. Clicks report the tapped row
 * plus the previous tap, so the caller can update both cards.
 */
class OrderAppointmentAdapter(
    var dataset: List<AppointmentAvailabilityHolder>,
    private val clickListener: (AppointmentAvailabilityHolder, Int, Int?) -> Unit
) : RecyclerView.Adapter<OrderAppointmentAdapter.TimeslotHolder>() {

    // Type of the appointment slot
    // Green = Availability exists, 1st card type
    // Red = No availability, 2nd card type
    // Grey = Any other state, such as a slot in the past, 3rd card type
    companion object {
        /**
         * View type values returned by getItemViewType and switched on in onCreateViewHolder.
         */
        const val TYPE_HAS_APMTS = 0
        const val TYPE_NO_APMTS = 1
        const val TYPE_NOT_DISPLAYED = 2
    }

    /**
     * Null until the first accepted tap. After that it holds the position of the last tap outside
     * the past.
     */
    var lastTappedPosition: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeslotHolder {
        val view: View
        val timeslotHolder: TimeslotHolder

        when (viewType) {
            TYPE_HAS_APMTS -> {
                view = parent.inflate(R.layout.card_timeslot_green, false)
                view.isClickable = true
                view.isEnabled = true
                timeslotHolder = TimeslotHolder(view)
            }
            TYPE_NO_APMTS -> {
                view = parent.inflate(R.layout.card_timeslot_red, false)
                view.isClickable = false
                view.isEnabled = false
                timeslotHolder = TimeslotHolder(view)
            }
            else -> {
                // Grey covers every state other than HAS_APPOINTMENTS and NO_APPOINTMENTS. These
                // cards stay clickable, and bind drops taps only for IN_PAST.
                view = parent.inflate(R.layout.card_timeslot_grey, false)
                view.isClickable = true
                view.isEnabled = true
                timeslotHolder = TimeslotHolder(view)
            }
        }

        return timeslotHolder
    }

    override fun onBindViewHolder(holder: TimeslotHolder, i: Int) {
        val timeslot = dataset[i]
        holder.bind(timeslot, clickListener)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    /**
     * A null or empty availability list always gives a red card, even when the state is
     * HAS_APPOINTMENTS.
     */
    override fun getItemViewType(position: Int): Int {
        val availability = dataset[position]
        val availabilityList = availability.appointmentAvailabilityList

        if (availabilityList == null) {
            return TYPE_NO_APMTS
        } else if (availabilityList.isEmpty()) {
            return TYPE_NO_APMTS
        }

        return when (dataset[position].state) {
            State.HAS_APPOINTMENTS -> TYPE_HAS_APMTS
            State.NO_APPOINTMENTS -> TYPE_NO_APMTS
            else -> TYPE_NOT_DISPLAYED
        }
    }

    // Inner class for each appointment availability card (or as we call it, timeslot)
    // Timeslot types:
    //  - Has availability, displayed as a green card
    //  - No availability, displayed as a red card
    //  - Any other state, such as a slot in the past, displayed as a grey card
    inner class TimeslotHolder(var view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            timeslot: AppointmentAvailabilityHolder,
            clickListener: (AppointmentAvailabilityHolder, Int, Int?) -> Unit
        ) {
            // "EEE" gives the short day name, e.g. "Mon", and "dd" a zero-padded day, e.g. "05".
            // Both use the default locale.
            view.findViewById<TextView>(R.id.timeslotDay).text = timeslot.date.format(DateTimeFormatter.ofPattern("EEE"))
            view.findViewById<TextView>(R.id.timeslotDate).text = timeslot.date.format(DateTimeFormatter.ofPattern("dd"))

            view.setOnClickListener {
                // Taps on slots in the past are ignored
                if (timeslot.state != State.IN_PAST) {
                    // adapterPosition is read at tap time, so it reflects moves since binding. The
                    // old lastTappedPosition is passed before being overwritten.
                    clickListener(timeslot, adapterPosition, lastTappedPosition)
                    lastTappedPosition = adapterPosition
                }
            }
        }
    }

    fun updateDataSet(dataset: List<AppointmentAvailabilityHolder>) {
        this.dataset = dataset
        // Rebinds every row and recomputes all view types from the new list.
        notifyDataSetChanged()
    }
}
