/*
 * Builds a UI list entry around a WorkOrder. The WorkOrder constructor stores the order, then
 * hands the whole item to the WorkOrderListConverter singleton, which fills in the entry's other
 * fields. The no-argument constructor leaves every field at its default. The companion object
 * holds numeric type ids, two-letter order codes and fixed display and title texts.
 */
package com.jalvador.converged.model.cable.orders

import com.jalvador.converged.ui.appointment.WorkOrderListConverter

import java.io.Serializable

/**
 * TrackOrderListItem wraps WorkOrder and adds a type that uses in UI.
 *
 */
class  TrackOrderListItem: Serializable {
    companion object {
        /**
         * The type ids are the distinct ints 1 to 10. The default orderType of 0 matches none of
         * them.
         */
        const val TYPE_QUICKSTART = 1
        const val TYPE_ENGINEER_INSTALLATION = 2
        const val TYPE_IGNORED = 3
        const val TYPE_FAULT_APPOINTMENT = 4
        const val TYPE_HOMEMOVE = 5
        const val TYPE_FACEPLATE = 6
        const val TYPE_DISCONNECT = 7
        const val TYPE_SERVICE_REQUEST = 8
        const val TYPE_UPGRADE = 9
        const val TYPE_DOWNGRADE = 10

        /**
         * Two-letter order type code strings, separate from the numeric ids above.
         */
        const val ORDER_TYPE_CODE_TC = "TC"
        const val ORDER_TYPE_CODE_IN = "IN"
        const val ORDER_TYPE_CODE_SR = "SR"
        const val ORDER_TYPE_CODE_DI = "DI"
        const val ORDER_TYPE_CODE_NP = "NP"
        const val ORDER_TYPE_CODE_UP = "UP"
        const val ORDER_TYPE_CODE_DW = "DW"

        const val DISPLAY_TYPE_QUICKSTART = "QuickStart self-install"
        const val DISPLAY_TYPE_ENGINNER_INSTALLATION = "Engineer Installation"
        const val DISPLAY_TYPE_SERVICE_REQUEST = "Service request"
        const val DISPLAY_TYPE_FAULT_APPOINTMENT = "Fault appointment"
        const val DISPLAY_TYPE_HOMEMOVE_DISCONNECT = "Home move - Disconnect"
        const val DISPLAY_TYPE_HOMEMOVE_RECONNECT = "Home move - Reconnect"
        const val DISPLAY_TYPE_FACEPLATE_INSTALLATION = "Face plate Installation"
        const val DISPLAY_TYPE_DISCONNET_SERVICE = "Disconnect service"
        const val DISPLAY_TYPE_UPGRADE = "Upgrade"
        const val DISPLAY_TYPE_DOWNGRADE = "Downgrade"

        /**
         * Fixed English title and call-to-action texts, kept as constants in code.
         */
        const val APPOINTMENT_TITLE_AND_CTA_APPOINTMENT = "Reschedule your appointment"
        const val APPOINTMENT_TITLE_AND_CTA_DELIVERY = "Reschedule your delivery"
        const val ORDER_DETAILS_TITLE_YOUR_APPOINTMENT = "Your appointment"
        const val ORDER_DETAILS_TITLE_YOUR_ORDER = "Your order"
    }

    var workOrder: WorkOrder? = null
    var orderType: Int = 0
    var displayOrderType: String? = null
    var orderUpdatedText: String? =  null
    var hours:String? = null
    var isCollect:Boolean = false
    var organisationName:String? = null
    var appointmentTitleAndCTA: String? = null
    var orderDetailsTitle: String? = null
    var orderReference: String? = null
    var commentLine: String? = null
    var month: String? = null
    var date: String? = null
    var year: String? = null
    var completeDate: String? = null
    var orderNumber: String? = null

    /**
     * Nullable here, unlike the non-null isYodel on WorkOrder, but it still starts as false.
     */
    var isYodel: Boolean? = false
    var isEmpty: Boolean = false
    var showFaqIcons: Boolean = false
    /**
     * Another list entry tied to this one. Serializing this item also serializes that entry.
     */
    var linkedOrder:TrackOrderListItem? = null
    var isLinkedAppointment: Boolean = false
    var showTimeSlots:Boolean = false

    var isHasPhone: Boolean = false
    var isHasBroadband: Boolean = false
    var isHasTV: Boolean = false

    /**
     * convenience constructor
     */
    constructor()

    /**
     * constructor that accepts WorkOrder
     */
    constructor(order: WorkOrder) {
        // Must be set before the converter call, because the converter receives only this item and
        // would otherwise see a null order.
        this.workOrder = order
        //delegate to Converter
        WorkOrderListConverter.getInstance().updateTrackOrderItem(this)
    }
}
