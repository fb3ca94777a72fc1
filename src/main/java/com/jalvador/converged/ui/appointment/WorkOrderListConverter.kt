/*
 * Turns a work order attached to a TrackOrderListItem into display fields on that same item. The
 * header's type code, and sometimes the first entry of its subtype, picks the order type, titles,
 * call-to-action text and visibility flags. Service categories become flags, the appointment slot
 * becomes a 12-hour range, and the schedule date is split into year, month and day. One shared
 * instance is handed out by getInstance; killConverter and resetConverter drop or replace it,
 * while the companion counters outlive both. getDateString reads the date fields that
 * updateTrackOrderItem writes, so it only gives a date after that method has filled them.
 */
package com.jalvador.converged.ui.appointment

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.model.cable.orders.TrackOrderListItem
import com.jalvador.converged.model.cable.orders.WorkOrder
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The private constructor means instances come only from getInstance or resetConverter.
 */
class WorkOrderListConverter private constructor() {
    var orderWasResqueduled = MutableLiveData<Boolean?>()
    val trackOrderItemList = MutableLiveData<ArrayList<TrackOrderListItem?>?>()
    val faultAppointmentItemsList = MutableLiveData<ArrayList<TrackOrderListItem?>?>()
    val requestStatus = MutableLiveData<Int?>()

    private var serverItemsList: List<WorkOrder?>? = null

    /**
     * Joins the start and end hours of a slot, giving for example "9am-2pm".
     */
    private val SEPARATOR = "-"
    /**
     * Placeholder text for display fields that have no value; getDateString treats a date equal to
     * it as a missing date.
     */
    private val DASH_DASH = "- -"

    private var lastVisitedTrackOrderNumber: String? = null
    private var lastVisitedTrackOrderNrOfReschedules = 0

    /**
     * Edits the item in place and does nothing when the item, its work order or the header type
     * code is null. Each branch sets defaults first, and a subtype match then overwrites only some
     * fields. Any field a branch does not assign keeps its earlier value, so calling this again on
     * the same item can leave values from a previous pass.
     */
    fun updateTrackOrderItem(item: TrackOrderListItem?) {
        if (item?.workOrder != null) {
            if (item.workOrder!!.details?.workOrderHeader?.orderTypeCode != null) {
                val orderSubType = item.workOrder!!.details?.workOrderHeader?.orderSubType
                // Only the first subtype entry is ever checked. The IN branch lowercases it and
                // compares it with the lowercase constants, while the other branches compare with
                // ignoreCase.
                when (item.workOrder!!.details?.workOrderHeader?.orderTypeCode) {
                    "IN" -> {
                        item.orderType = 2
                        item.displayOrderType = "Engineer Installation"
                        item.orderDetailsTitle = "Your order"
                        item.appointmentTitleAndCTA = "Reschedule your appointment"
                        item.showTimeSlots = true
                        item.showFaqIcons = true

                        if (orderSubType != null && orderSubType.isNotEmpty()) {
                            when (orderSubType[0].lowercase()) {
                                // Keeps the "Your order" title set by the IN defaults above.
                                QUICKSTART -> {
                                    item.orderType = 1
                                    item.displayOrderType = "QuickStart self-install"
                                    item.appointmentTitleAndCTA = "Reschedule your delivery"
                                    item.showTimeSlots = false
                                    item.showFaqIcons = true
                                }

                                HOMEMOVE -> {
                                    item.orderType = 5
                                    item.displayOrderType = "Home move - Reconnect"
                                    item.orderDetailsTitle = "Your appointment"
                                    item.appointmentTitleAndCTA = DASH_DASH
                                    item.showTimeSlots = false
                                    item.showFaqIcons = false
                                }

                                // Keeps the IN defaults for orderDetailsTitle ("Your order") and
                                // the call-to-action ("Reschedule your appointment").
                                RS -> {
                                    item.orderType = 8
                                    item.displayOrderType = "Service request"
                                    item.showTimeSlots = false
                                    item.showFaqIcons = false
                                }

                                else -> {}
                            }
                        }
                    }

                    "TC" -> {
                        item.orderType = 4
                        item.displayOrderType = "Fault appointment"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = "Reschedule your appointment"
                        item.showTimeSlots = true
                        item.showFaqIcons = true
                    }

                    "DI" -> {
                        item.orderType = 7
                        item.displayOrderType = "Disconnect service"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false

                        if (orderSubType != null && orderSubType.isNotEmpty()) {
                            // The only subtype override for DI is homemove; any other subtype
                            // keeps the disconnect defaults.
                            if (orderSubType[0].equals(HOMEMOVE, ignoreCase = true)) {
                                item.orderType = 5
                                item.displayOrderType = "Home move - Disconnect"
                                item.showTimeSlots = false
                                item.showFaqIcons = false
                            }
                        }
                    }

                    "NP" -> {
                        // Sets the same values as DI, but NP does not look at the subtype.
                        item.orderType = 7
                        item.displayOrderType = "Disconnect service"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false
                    }

                    "SR" -> {
                        item.orderType = 8
                        item.displayOrderType = "Service request"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false
                        if (orderSubType != null && orderSubType.isNotEmpty()) {
                            if (orderSubType[0].equals(QUICKSTART, ignoreCase = true)) {
                                item.orderType = 1
                                item.displayOrderType = "QuickStart self-install"
                                item.orderDetailsTitle = "Your order"
                                item.showTimeSlots = false
                                item.showFaqIcons = false
                            }
                        }
                        // This check runs separately from the quickstart check above, but one
                        // first entry cannot equal both constants, so at most one override
                        // applies. Faceplate keeps the "Your appointment" title from the SR
                        // defaults.
                        if (orderSubType != null && orderSubType.isNotEmpty()) {
                            if (orderSubType[0].equals(FACEPLATE, ignoreCase = true)) {
                                item.orderType = 6
                                item.isLinkedAppointment = true
                                item.displayOrderType = "Face plate Installation"
                                item.appointmentTitleAndCTA = "Reschedule your appointment"
                                item.showTimeSlots = true
                                item.showFaqIcons = true
                            }
                        }
                    }

                    "UP" -> {
                        item.orderType = 9
                        item.displayOrderType = "Upgrade"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false
                        if (orderSubType != null && orderSubType.isNotEmpty()) {
                            if (orderSubType[0].equals(QUICKSTART, ignoreCase = true)) {
                                item.orderType = 1
                                item.displayOrderType = "QuickStart self-install"
                                item.orderDetailsTitle = "Your order"
                                item.showTimeSlots = false
                                item.showFaqIcons = false
                            }
                        }
                    }

                    "DW" -> {
                        item.orderType = 10
                        item.displayOrderType = "Downgrade"
                        item.orderDetailsTitle = "Your appointment"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false
                    }

                    else -> {
                        // Any type code not listed above, including an empty one, gets orderType 3
                        // and placeholders. This is the only branch that sets orderUpdatedText.
                        item.orderType = 3
                        item.displayOrderType = DASH_DASH
                        item.orderDetailsTitle = "Your order"
                        item.appointmentTitleAndCTA = DASH_DASH
                        item.orderUpdatedText = DASH_DASH
                        item.showTimeSlots = false
                        item.showFaqIcons = false
                    }
                }

                // Flags are only ever set to true, never cleared. Category codes other than C, D
                // and T are ignored, as are null entries.
                if (item.workOrder!!.details?.workOrderDetail?.serviceCategory != null) {
                    for (serviceCategory in item.workOrder!!.details?.workOrderDetail?.serviceCategory!!) {
                        if (serviceCategory?.serviceCategoryCode != null) {
                            when (serviceCategory.serviceCategoryCode) {
                                CATEGORY_TV -> item.isHasTV = true

                                CATEGORY_BROADBAND -> item.isHasBroadband = true

                                CATEGORY_PHONE -> item.isHasPhone = true
                            }
                        }
                    }
                }

                // A slot is built only when both times exist. The first two characters are read as
                // the hour, so a time must start with a two-digit hour; a non-digit there makes
                // toInt throw.
                if (item.workOrder!!.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentStartTime != null
                        && item.workOrder!!.details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentEndTime != null) {
                    var startHour = item.workOrder!!
                        .details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentStartTime?.substring(0, 2)

                    // convert the 24h hour into a 12h hour with an AM/PM suffix
                    var hour = startHour!!.toInt()
                    // Worked examples: "14" becomes "2PM", "12" stays "12PM", "09" loses its
                    // leading zero to become "9AM", and "00" becomes "0AM".
                    startHour = if (hour > 11) {
                        (if (hour > 12) {
                            hour -= 12
                            hour.toString()
                        } else {
                            startHour
                        }) + PM
                    } else {
                        if (hour / 10 == 0) {
                            startHour = startHour.substring(1, 2)
                        }
                        startHour + AM
                    }

                    var endHour = item.workOrder!!
                        .details?.workOrderDetail?.appointment?.timeSlotDetails?.appointmentEndTime
                        ?.substring(0, 2)

                    hour = endHour!!.toInt()
                    // Uses the same 24-hour to 12-hour rules as the start hour.
                    val endHour1 = if (hour > 11) {
                        (if (hour > 12) {
                            hour -= 12
                            hour.toString()
                        } else {
                            endHour
                        }) + PM
                    } else {
                        if (hour / 10 == 0) {
                            endHour = endHour.substring(1, 2)
                        }
                        endHour + AM
                    }

                    // Both parts are lowercased, so start "09" and end "14" give "9am-2pm".
                    item.hours = "${startHour.lowercase()}$SEPARATOR${endHour1.lowercase()}"
                }

                if (item.workOrder!!.details?.workOrderDetail?.scheduleDate != null) {
                    // Takes the part before "T" and splits it on "-", so it expects a
                    // year-month-day order. A string with no "-" makes the index reads below
                    // throw.
                    val dateHours = item.workOrder!!.details?.workOrderDetail?.scheduleDate
                            ?.split("T".toRegex())?.dropLastWhile{it.isEmpty()}?.toTypedArray()!!
                    val yearMonthDate = dateHours[0].split("-".toRegex())
                        .dropLastWhile{it.isEmpty()}.toTypedArray()

                    item.year = yearMonthDate[0]
                    // The month number indexes the UK short month names, so "03" reads index 2 and
                    // gives "MAR". A month outside 1 to 12 throws.
                    val monthString = DateFormatSymbols(Locale.UK).shortMonths[yearMonthDate[1].toInt() - 1]
                    item.month = monthString!!.uppercase(Locale.ROOT)
                    // Parsing through Int drops the leading zero, so "05" is stored as "5".
                    item.date = "" + yearMonthDate[2].toInt()
                }

                // Identifiers are copied only when a type code was present, like every other field
                // in this method.
                item.orderNumber = item.workOrder!!.orderNumber
                item.isYodel = item.workOrder!!.isYodel
                item.isCollect = item.workOrder!!.isCollect
                item.orderReference = item.workOrder!!.orderReference
                item.organisationName = item.workOrder!!.organisationName
                item.commentLine = item.workOrder!!.commentLine
            }
        }
    }

    /**
     * The next getInstance call builds a fresh instance. Counters in the companion object are not
     * reset.
     */
    fun killConverter() {
        instance = null
    }

    fun resetConverter() {
        // The replacement starts with empty LiveData. Anyone still holding the old instance keeps
        // its LiveData, which the new instance never updates.
        instance = WorkOrderListConverter()
    }

    /**
     * Builds text such as "5 Mar 2023 /" from the day, month and year that updateTrackOrderItem
     * stored. The month is recased so "MAR" becomes "Mar". Returns "- - /" for the placeholder
     * date and null when no date is set; item.completeDate is written only in the normal case.
     */
    private fun getDateString(item: TrackOrderListItem): String? {

        val date = item.date
        val month = item.month
        val year = item.year
        val hours = item.hours

        if (date != null && date.equals(DASH_DASH, ignoreCase = true)) {
            item.date = "- - /"
            return "- - /"
        }

        var completeDate: String? = null

        if (date == null) {
            item.date = null
        } else {
            val monthFr = month?.substring(0, 1)?.uppercase(Locale.ROOT)
            val monthRemain = month?.substring(1)?.lowercase(Locale.ROOT)
            // The trailing " /" is added only when hours is non-empty and showTimeSlots is true,
            // presumably so the time slot can follow.
            completeDate = "$date $monthFr$monthRemain $year${if (!TextUtils.isEmpty(hours) && item.showTimeSlots) " /" else ""}"

            item.completeDate = completeDate
        }

        return completeDate
    }

    companion object {
        /**
         * An optional J, then "JD", then 16 characters of any kind.
         */
        const val YODEL_REGEX = "J?JD.{16}"
        /**
         * A "8" followed by 15 characters of any kind.
         */
        const val COLLECT_REGEX = "8.{15}"

        /**
         * Matched exactly, with case counting, against each serviceCategoryCode.
         */
        private const val CATEGORY_TV = "C"
        private const val CATEGORY_BROADBAND = "D"
        private const val CATEGORY_PHONE = "T"
        private const val AM = "AM"
        private const val PM = "PM"
        /**
         * Kept lowercase because the IN branch compares a lowercased subtype against these
         * constants with plain equality.
         */
        private const val QUICKSTART = "quickstart"
        private const val HOMEMOVE = "homemove"
        private const val FACEPLATE = "faceplate"
        private const val RS = "rs"

        /**
         * Companion counters are static, so they outlive killConverter and resetConverter.
         */
        private var numberOfDeliveryListItems = 0
        private var numberOfDeliveryRequestsLaunched = 0
        var numberOfWorkOrderDetailsLaunched = 0
        var numberOfWorkOrderDetailsReceived = 0
        var numberOfWorkOrderDetailsFailures = 0
        var onlyOnce: Boolean = true

        /**
         * Counts as success whenever launched equals received; numberOfWorkOrderDetailsFailures is
         * not taken into account.
         */
        fun checkIfAllOrdersWereSuccessful(): Boolean {
            return numberOfWorkOrderDetailsLaunched == numberOfWorkOrderDetailsReceived
        }

        private var instance: WorkOrderListConverter? = null

        /**
         * Creates the instance on first use and returns that same one until killConverter or
         * resetConverter changes it.
         */
        fun getInstance(): WorkOrderListConverter {
            if (instance == null) {
                instance = WorkOrderListConverter()
            }
            return instance as WorkOrderListConverter
        }
    }
}
