/*
 * Binds a list of WorkOrder objects to RecyclerView rows that show a coloured status badge, an
 * order-type label, an appointment date/time and one icon per service category. Each bind reads
 * the order's subtype list, type code and service categories. For QuickStart orders, the bind also
 * overwrites the appointment start and end times on the model before formatting them. Row taps
 * look up the order by adapter position and pass it to the RecyclerViewClickListener with a flag
 * that is true for QuickStart, collect or Yodel orders.
 */
package com.jalvador.converged.ui.orderappointments

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.util.ViewUtil
import com.jalvador.converged.util.getDateTimeString
import logging.Logger

/**
 * The list is stored by reference, so clear() empties the caller's own list object as well.
 */
class OrderAppointmentAdapter(private var orderList: MutableList<WorkOrder>, private var recyclerViewClickListener: RecyclerViewClickListener) :
    RecyclerView.Adapter<OrderAppointmentAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val iconLayout: LinearLayout = view.findViewById(R.id.iconLayout)
        val type: TextView = view.findViewById(R.id.orderAppointmentType)
        val statusIndicator: TextView = view.findViewById(R.id.statusIndicator)
        val orderAppointmentDateTime: TextView = view.findViewById(R.id.orderAppointmentDateTime)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap can arrive after the item was removed or before layout; indexing with
            // NO_POSITION (-1) would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val isEquipmentOrder = orderList[adapterPosition].isCollect || orderList[adapterPosition].isYodel
            val isQuickStart =
                orderList[adapterPosition].details?.workOrderHeader?.orderSubType?.contains("QuickStart")

            // isQuickStart is null when any link in the chain is null, and "== true" treats that
            // as false.
            recyclerViewClickListener.onRowClick(orderList[adapterPosition], isQuickStart == true || isEquipmentOrder)
        }
    }

    fun clear() {
        orderList.clear()
        // A full refresh is needed because every row has gone.
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = orderList[position]
        // With no subtype list, every "QuickStart" check below is false, so the row shows a plum
        // badge, "scheduled" and a label taken from orderTypeCode.
        var subType = item.details?.workOrderHeader?.orderSubType ?: ArrayList()

        if (subType.contains("QuickStart")) {
            holder.statusIndicator.background = JalvaDorApp.instance.applicationContext.getDrawable(R.drawable.indicator_orders_green)
        } else {
            holder.statusIndicator.background = JalvaDorApp.instance.applicationContext.getDrawable(R.drawable.indicator_orders_plum)
        }

        val equipmentReceived = item.isCollect || item.isYodel
        // update process state
        if (subType.contains("QuickStart")) {
            // QuickStart orders show "dispatched" when isCollect or isYodel is set, and otherwise
            // "processed".
            if (equipmentReceived) {
                holder.statusIndicator.text = JalvaDorApp.instance.getString(R.string.dispatched)
            } else {
                holder.statusIndicator.text = JalvaDorApp.instance.getString(R.string.processed)
            }
        } else {
            holder.statusIndicator.text = JalvaDorApp.instance.getString(R.string.scheduled)
        }

        // QuickStart orders get a fixed all-day time slot
        if (subType.contains("QuickStart")) {
            // This writes into the shared WorkOrder itself, so the change stays for later binds
            // and for the listener. It must run before getDateTimeString below. If appointment or
            // timeSlotDetails is null, nothing is set.
            item.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentStartTime = "08:00:00"
            item.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentEndTime = "18:00:00"
        }

        holder.orderAppointmentDateTime.text = item.getDateTimeString()

        // update order (Job) type
        if (subType.contains("QuickStart")) {
            holder.type.text = JalvaDorApp.instance.getString(R.string.equipment_order)
        } else if (item.orderTypeCode?.contains(WorkOrderTypeCode.WORK_ORDER_TYPE_IN.code) == true && !subType.contains("QuickStart")) {
            holder.type.text = JalvaDorApp.instance.getString(R.string.engineer_installation)
        } else if (item.orderTypeCode?.contains(WorkOrderTypeCode.WORK_ORDER_TYPE_UP.code) == true) {
            holder.type.text = JalvaDorApp.instance.getString(R.string.upgrade)
        } else if (item.orderTypeCode?.contains(WorkOrderTypeCode.WORK_ORDER_TYPE_TC.code) == true) {
            holder.type.text = JalvaDorApp.instance.getString(R.string.fault_appointment)
        } else if (item.orderTypeCode?.contains(WorkOrderTypeCode.WORK_ORDER_TYPE_SR.code) == true) {
            holder.type.text = JalvaDorApp.instance.getString(R.string.service_request)

            // For service requests, a "Faceplate" subtype replaces the generic label and is
            // checked before "QuickStart".
            item.details?.workOrderHeader?.orderSubType?.let {
                if (it.contains("Faceplate")) {
                    holder.type.text = JalvaDorApp.instance.getString(R.string.face_plate_install)
                } else if (it.contains("QuickStart")) {
                    holder.type.text = JalvaDorApp.instance.getString(R.string.quickstart_self_install)
                }
            }
        } else {
            holder.type.text = ""
        }

        // add products logos
        var services = arrayListOf<String>()
        // Categories with a null code are skipped.
        item.details?.workOrderDetail?.serviceCategory?.forEach { serviceCategory ->
            serviceCategory.serviceCategoryCode?.let { services.add(it) }
        }

        // toSet keeps the first-seen order while dropping repeats, for example ["C","D","C"]
        // becomes ["C","D"].
        val distinctList = services.toSet().toList()

        Logger.log(distinctList.toString())

        // Each icon is 24dp square, and the 16dp value is applied below as the icon's right-hand
        // margin.
        val iconSizeInPixels = ViewUtil.dpsToPixels(JalvaDorApp.instance.applicationContext.resources, 24)
        val iconLeftMarginInPixels = ViewUtil.dpsToPixels(JalvaDorApp.instance.applicationContext.resources, 16)

        // Holders are recycled, so icons from a previous order must be removed or they would pile
        // up.
        holder.iconLayout.removeAllViews()

        distinctList.forEach { svcCat ->
            if (svcCat.contains("C")) {
                var image = ImageView(JalvaDorApp.instance.applicationContext)
                image.setImageResource(R.drawable.ic_orders_cable)
                image.setColorFilter(JalvaDorApp.instance.applicationContext.getColor(R.color.charcoal_grey), PorterDuff.Mode.MULTIPLY)
                val params = LinearLayout.LayoutParams(iconSizeInPixels, iconSizeInPixels)
                params.setMargins(0, 0, iconLeftMarginInPixels, 0)
                image.layoutParams = params
                image.id = R.id.productIcon
                holder.iconLayout.addView(image)
            } else if (svcCat.contains("T")) {
                var image = ImageView(JalvaDorApp.instance.applicationContext)
                image.setImageResource(R.drawable.ic_orders_phone)
                image.setColorFilter(JalvaDorApp.instance.applicationContext.getColor(R.color.charcoal_grey), PorterDuff.Mode.MULTIPLY)
                val params = LinearLayout.LayoutParams(iconSizeInPixels, iconSizeInPixels)
                params.setMargins(0, 0, iconLeftMarginInPixels, 0)
                image.layoutParams = params
                holder.iconLayout.addView(image)
            } else if (svcCat.contains("D")) {
                var image = ImageView(JalvaDorApp.instance.applicationContext)
                image.setImageResource(R.drawable.ic_orders_broadband)
                image.setColorFilter(JalvaDorApp.instance.applicationContext.getColor(R.color.charcoal_grey), PorterDuff.Mode.MULTIPLY)
                val params = LinearLayout.LayoutParams(iconSizeInPixels, iconSizeInPixels)
                params.setMargins(0, 0, iconLeftMarginInPixels, 0)
                image.layoutParams = params
                holder.iconLayout.addView(image)
            }
        }
        // Asks for a new layout pass after the layout's children changed.
        holder.iconLayout.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val cellForRow = inflater.inflate(R.layout.item_order_appointment, parent, false)
        return ViewHolder(cellForRow)
    }

    interface RecyclerViewClickListener {
        /**
         * callParameterisedUrl receives the QuickStart-or-equipment flag computed in onClick.
         */
        fun onRowClick(order: WorkOrder, callParameterisedUrl: Boolean)
    }
}
