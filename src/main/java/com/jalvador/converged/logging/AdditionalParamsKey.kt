/*
 * Defines the fixed set of additional logging parameter keys as enum constants, each paired with
 * the exact string that is logged. Callers pick a constant and read its key. The enum has no other
 * members, so these strings are the full set of keys it offers.
 */
package com.jalvador.converged.logging

/**
 * Each constant carries the string that is logged. Most keys match the constant name, but not all,
 * so callers must use key rather than name.
 */
enum class AdditionalParamsKey(val key: String) {
    /**
     * Renaming a constant leaves its logged key unchanged, while editing the string changes what
     * is logged.
     */
    Cable_Bills_PaymentStatus("Cable_Bills_PaymentStatus"),
    Cable_Bills_BillingStatus("Cable_Bills_BillingStatus"),
    Cable_Bills_DDStatus("Cable_Bills_DDStatus"),
    Cable_Bills_Chat("Cable_Bills_Chat"),
    Cable_ServiceStatus_Status("Cable_ServiceStatus_Status"),
    Cable_Service_Status_AutocompBanner("Cable_Service_Status_AutocompBanner"),
    Cable_Diagnostics_DiagnosticsResult("Cable_Diagnostics_DiagnosticsResult"),
    Cable_OrdersAndAppointments_Number("Cable_OrdersAndAppointments_Number"),
    Cable_OrdersAndAppointments_AppointmentStatus("Cable_OrdersAndAppointments_AppointmentStatus"),
    Cable_OrdersAndAppointments_OrderStatus("Cable_OrdersAndAppointments_OrderStatus"),
    Cable_AppointmentSlotAvailability("Cable_AppointmentSlotAvailability"),
    Cable_OrderSlotAvailability("Cable_OrderSlotAvailability"),
    Cable_DeliveryPartner("Cable_DeliveryPartner"),
    ErrorScreen_Code("ErrorScreen_Code"),
    ErrorScreen_NoCode("ErrorScreen_NoCode"),
    SignInProduct("SignInProduct"),
    BillStatus("BillStatus"),
    Toggles("Toggles"),
    BestBitsPage("BestBitsPage"),
    Mobile_Plan_Type("Mobile_Plan_Type"),
    Mobile_Plan_FamilyPlanStatus("Mobile_Plan_FamilyPlanStatus"),
    Mobile_Plan_PaymentStatus("Mobile_Plan_PaymentStatus"),
    Mobile_Plan_BillingStatus("Mobile_Plan_BillingStatus"),
    Mobile_Plan_DDStatus("Mobile_Plan_DDStatus"),
    Mobile_Help_Home_Urgent_Notice("Mobile_Help_Home_Urgent_Notice"),
    Cable_Help_Home_Urgent_Notice("Cable_Help_Home_Urgent_Notice"),
    Oomph_Help_Header("Oomph_Help_Header"),
    Live_Chat("Live_Chat"),
    Control_Family_Plan("Control_Family_Plan"),
    Data_Family_Plan("Data_Family_Plan"),
    SpendCapStatus("SpendCapStatus"),
    Evdedex_DisplayState("Evdedex_DisplayState"),
    Oomph_type("Oomph_type"),
    Acc_Switcher("Acc_Switcher"),
    Contact_Team_Widget_Status("Contact_Team_Widget_Status"),
    Extra_Perks_Widget_Status("Extra_Perks_Widget_Status"),
    Oomph_Data_Boost_Widget("Oomph_Data_Boost_Widget"),
    Mobile_Services_Toggles("Mobile_Services_Toggles"),
    /**
     * The key ends in lowercase toggle while the constant ends in Toggle, so name and key differ
     * here.
     */
    Family_Manager_Toggle("Family_Manager_toggle"),
    /**
     * Same case difference: the key uses lowercase availability.
     */
    Change_Plans_Availability("Change_Plans_availability"),
    Mobile_SignIn_State("Mobile_SignIn_State"),
    Mobile_Services_FamilyPlanStatus("Mobile_Services_FamilyPlanStatus"),
    Plan_Header("Plan_Header"),
    Mobile_More_Chat("Mobile_More_Chat"),
    Cable_More_Chat("Cable_More_Chat"),
    Notification_Chat_Bubble_Dismissed("Notification_Chat_Bubble_Dismissed"),
    /**
     * New keys go before this semicolon, which ends the constant list.
     */
    Notification_preferences("Notification_preferences");
}
