/*
 * Defines the fixed set of strings that may be logged as additional-parameter values, with one
 * enum constant per string and its text held in value. Most values are final strings. Those
 * holding a % placeholder are patterns that a caller passes to String.format with matching
 * arguments before logging. The enum adds no methods or state of its own, so the built-in values()
 * and valueOf() work on constant names, not on the logged strings.
 */
package com.jalvador.converged.logging

/**
 * The generic values that can be associated with an additional parameters key.
 */
public enum class AdditionalParamsValue(val value: String) {
    /**
     * Each constant carries its own logged string, which value holds. That string is not
     * always the constant name, so renaming a constant leaves the logged value unchanged. Code
     * must not use name in place of value. Patterns containing % come back unfilled.
     */
    Undefined("Undefined"),
    /**
     * From here to Cable_Bills_Chat, each constant names one billing state, and its value matches
     * its name exactly.
     */
    Cable_Bills_Paid ("Cable_Bills_Paid"),
    Cable_Bills_PartPaid ("Cable_Bills_PartPaid"),
    Cable_Bills_DDFailed ("Cable_Bills_DDFailed"),
    Cable_Bills_Overdue ("Cable_Bills_Overdue"),
    Cable_Bills_OverduePartPaid ("Cable_Bills_OverduePartPaid"),
    Cable_Bills_OverdueMissedPayment ("Cable_Bills_OverdueMissedPayment"),
    Cable_Bills_FailedPayment ("Cable_Bills_FailedPayment"),
    Cable_Bills_Suspended ("Cable_Bills_Suspended"),
    Cable_Bills_SuspendedInArrears ("Cable_Bills_SuspendedInArrears"),
    Cable_Bills_SuspendedOverCreditAndInArrears ("Cable_Bills_SuspendedOverCreditAndInArrears"),
    Cable_Bills_SuspendedOverCredit ("Cable_Bills_SuspendedOverCredit"),
    Cable_Bills_Disconnected ("Cable_Bills_Disconnected"),
    Cable_Bills_CloseToCreditLimit ("Cable_Bills_CloseToCreditLimit"),
    Cable_Bills_LatePayment ("Cable_Bills_LatePayment"),
    Cable_Bills_Chat ("Cable_Bills_Chat"),

    /**
     * Cable_Bills_DDSetup_Yes and Cable_Bills_DDSetup_No differ only in their last word, as do the
     * Mobile_Bills_DDSetup pair further down.
     */
    Cable_Bills_Exist ("Cable_Bills_Exist"),
    Cable_Bills_NoBillsYet ("Cable_Bills_NoBillsYet"),
    Cable_Bills_FirstBillOnly ("Cable_Bills_FirstBillOnly"),
    Cable_Bills_DDSetup_Yes ("Cable_Bills_DDSetup_Yes"),
    Cable_Bills_DDSetup_No ("Cable_Bills_DDSetup_No"),

    Cable_ServiceStatus_Unavailable ("Cable_ServiceStatus_Unavailable"),
    BB_Status_Good ("BB_Status_Good"),
    /**
     * Values with a %d placeholder are patterns, not final strings. The count must be supplied as
     * an integer, so String.format(BB_Status_Issues_COUNT.value, 2) gives
     * "BB_Status_Issues_2".
     */
    BB_Status_Issues_COUNT ("BB_Status_Issues_%d"),
    BB_Status_No_BB ("BB_Status_No_BB"),
    TV_Status_Good ("TV_Status_Good"),
    /**
     * The TV and Phone issue patterns each take one integer, like the broadband one.
     * format(TV_Status_Issues_COUNT.value, 0) gives TV_Status_Issues_0, and passing a String
     * instead makes String.format throw IllegalFormatConversionException.
     */
    TV_Status_Issues_COUNT ("TV_Status_Issues_%d"),
    TV_Status_No_TV ("TV_Status_No_TV"),
    Phone_Status_Good ("Phone_Status_Good"),
    Phone_Status_Issues_COUNT ("Phone_Status_Issues_%d"),
    Phone_Status_No_Phone ("Phone_Status_No_Phone"),
    Autocomp_Banner_Displayed ("Autocomp_Banner_Displayed"),
    /**
     * %s accepts any object through its toString. format(Diagnostics_Code_FORMAT.value, "x7")
     * gives Diagnostics_Code_x7, and a null argument gives Diagnostics_Code_null.
     */
    Diagnostics_Code_FORMAT ("Diagnostics_Code_%s"),
    /**
     * Needs two arguments in this order: a string, then an integer. format(value, "x7", 2) gives
     * Diagnostics_Code_x7_Step2, and leaving out the integer throws
     * MissingFormatArgumentException.
     */
    Diagnostics_Code_FORMAT_STEP ("Diagnostics_Code_%s_Step%d"),
    /**
     * %S is the upper-case conversion, so format(value, "x7") gives Diagnostics_Code_X7_UNKNOWN.
     * The other Diagnostics_Code patterns keep the argument's case.
     */
    Diagnostics_Code_FORMAT_UNKNOWN ("Diagnostics_Code_%S_UNKNOWN"),
    Diagnostics_Code_FORMAT_WEB ("Diagnostics_Code_%s_WEB"),
    Diagnostics_Timeout ("Diagnostics_Timeout"),

    /**
     * The count is filled through %s, not %d, so any type is accepted. An Int 3 and a String "3"
     * both give Cable_Appointments_Count_Is_3.
     */
    Cable_Appointments_Count_Is_FORMAT ("Cable_Appointments_Count_Is_%s"),
    Cable_Orders_Count_Is_FORMAT ("Cable_Orders_Count_Is_%s"),
    Cable_Appointment_Scheduled ("Cable_Appointment_Scheduled"),
    /**
     * Filling this pattern with "Scheduled" produces the same text as Cable_Appointment_Scheduled,
     * so the logged string alone cannot tell the two constants apart.
     */
    Cable_Appointment_FORMAT ("Cable_Appointment_%s"),
    Cable_Order_Scheduled ("Cable_Order_Scheduled"),
    Cable_Order_Processed ("Cable_Order_Processed"),
    Cable_Order_Dispatched ("Cable_Order_Dispatched"),

    Cable_Appointment_Reschedule_Slots_Yes ("Cable_Appointment_Reschedule_Slots_Yes"),
    Cable_Appointment_Reschedule_Slots_No ("Cable_Appointment_Reschedule_Slots_No"),
    Cable_Appointment_Less_Than_24_Hours ("Cable_Appointment_Less_Than_24_Hours"),

    Cable_Order_Reschedule_Slots_Yes ("Cable_Order_Reschedule_Slots_Yes"),
    Cable_Order_Reschedule_Slots_No ("Cable_Order_Reschedule_Slots_No"),
    Cable_Order_On_Its_Way ("Cable_Order_On_Its_Way"),

    Order_Delivery_Collect_Plus ("Order_Delivery_Collect_Plus"),
    Order_Delivery_YODEL ("Order_Delivery_YODEL"),

    /**
     * format(Error_Cable_CODE.value, 500) gives Error_Cable_500. A code argument such as
     * "Sign_In_Failed" would give the same text as Error_Cable_Sign_In_Failed.
     */
    Error_Cable_CODE ("Error_Cable_%s"),
    Error_Mobile_CODE ("Error_Mobile_%s"),
    Error_Mobile_Account_Suspended ("Error_Mobile_Account_Suspended"),
    Error_Cable_Sign_In_Failed ("Error_Cable_Sign_In_Failed"),
    Error_Cable_Package_Details ("Error_Cable_Package_Details"),
    Error_Cable_No_Appointment_Details ("Error_Cable_No_Appointment_Details"),
    Error_Evdedex("Error_Evdedex"),
    Error_Mobile_Controls_Spend_Cap ("Error_Mobile_Controls_Spend_Cap"),
    Error_Mobile_Controls_Roaming ("Error_Mobile_Controls_Roaming"),
    Error_Mobile_Controls_WiFi ("Error_Mobile_Controls_WiFi"),
    Error_No_Device_Authentication ("Error_No_Device_Authentication"),
    Error_AppLockDisabled ("Error_AppLockDisabled"),
    Error_AccountSwitcher_AccountsNotUpdated("Error_AccountSwitcher_AccountsNotUpdated"),
    Error_AccountSwitcher_CannotLoadAccounts("Error_AccountSwitcher_CannotLoadAccounts"),


    SignIn_BothAvailable ("SignIn_BothAvailable"),
    SignIn_CableAvailable ("SignIn_CableAvailable"),
    SignIn_MobileAvailable ("SignIn_MobileAvailable"),

    Nav_Cable_Home_BillAvailable ("Nav_Cable_Home_BillAvailable"),
    Nav_Cable_Home_BillUnavailable ("Nav_Cable_Home_BillUnavailable"),

    BiometricID_Disabled ("BiometricID_Disabled"),
    BiometricID_Enabled ("BiometricID_Enabled"),

    PINLock_Disabled ("PINLock_Disabled"),
    PINLock_Enabled ("PINLock_Enabled"),

    HelpMessaging_Disabled ("HelpMessaging_Disabled"),
    HelpMessaging_Enabled ("HelpMessaging_Enabled"),

    Cable_BestBits_Broadband("Cable_BestBits_Broadband"),
    Cable_BestBits_TV("Cable_BestBits_TV"),
    Cable_BestBits_Phone("Cable_BestBits_Phone"),

    Mobile_Plan_FixedTermContract("Mobile_Plan_FixedTermContract"),
    Mobile_Plan_SIMO_FMC("Mobile_Plan_SIMO_FMC"),
    Mobile_Plan_SIMO("Mobile_Plan_SIMO"),
    Mobile_Plan_SIMO_30days("Mobile_Plan_SIMO_30days"),
    Mobile_Plan_SIMO_12months_or_longer("Mobile_Plan_SIMO_12months_or_longer"),
    Mobile_Plan_Freestyle_Contract("Mobile_Plan_Freestyle_Contract"),
    Mobile_Plan_PAYG("Mobile_Plan_PAYG"),
    Mobile_Plan_VMB("Mobile_Plan_VMB"),
    Mobile_Plan_FamilyPlan_Manager("Mobile_Plan_FamilyPlan_Manager"),
    Mobile_Plan_FamilyPlan_Restricted("Mobile_Plan_FamilyPlan_Restricted"),
    Mobile_Plan_NonFamilyPlan("Mobile_Plan_NonFamilyPlan"),

    Mobile_More_Chat("Mobile_More_Chat"),
    Mobile_Services_NonFamilyPlan("Mobile_Services_NonFamilyPlan"),
    Mobile_Services_FamilyPlan_Manager("Mobile_Services_FamilyPlan_Manager"),
    Mobile_Services_FamilyPlan_Restricted("Mobile_Services_FamilyPlan_Restricted"),
    Nav_Mobile_Plan_Family_Plan("Nav_Mobile_Plan_Family_Plan"),

    /**
     * Here value differs from the name in case. name gives Change_Plans_Available, while value
     * gives Change_Plans_available, so the two cannot be used interchangeably.
     */
    Change_Plans_Available("Change_Plans_available"),
    No_Plans("No_Plans"),
    Mobile_Bills_NoPaymentDue ("Mobile_Bills_NoPaymentDue"),
    Mobile_Bills_BillPaid ("Mobile_Bills_BillPaid"),
    Mobile_Bills_PaymentOverdue ("Mobile_Bills_PaymentOverdue"),
    Mobile_Bills_Exist ("Mobile_Bills_Exist"),
    Mobile_Bills_NoBillsYet ("Mobile_Bills_NoBillsYet"),
    Mobile_Bills_FirstBillOnly ("Mobile_Bills_FirstBillOnly"),
    Mobile_Bills_DDSetup_Yes ("Mobile_Bills_DDSetup_Yes"),
    Mobile_Bills_DDSetup_No ("Mobile_Bills_DDSetup_No"),

    Urgent_Notice("Urgent_Notice"),

    Oomph_Help_Header("Oomph_Help_Header"),
    Ultimate_Oomph_Help_Header("Ultimate_Oomph_Help_Header"),

    Live_Chat_Cable_Help_Home("Live_Chat_Cable_Help_Home"),
    Live_Chat_Mobile_Help_Home("Live_Chat_Mobile_Help_Home"),

    Nav_Mobile_Services_Family_Plan("Nav_Mobile_Services_Family_Plan"),
    Nav_Mobile_Services_Family_Plan_Restricted("Nav_Mobile_Services_Family_Plan_Restricted"),
    Mobile_Data_Allowance_Breakdown_Family_Plan("Mobile_Data_Allowance_Breakdown_Family_Plan"),
    Mobile_Services_SpendCap_NoLimit("Mobile_Services_SpendCap_NoLimit"),
    Mobile_Services_SpendCap_UnCapped("Mobile_Services_SpendCap_UnCapped"),
    Mobile_Services_SpendCap_Pending("Mobile_Services_SpendCap_Pending"),
    Mobile_Services_SpendCap_Active("Mobile_Services_SpendCap_Active"),
    Mobile_Services_SpendCap_NoExtraSpend("Mobile_Services_SpendCap_NoExtraSpend"),
    Mobile_Services_SpendCap_LowWarning("Mobile_Services_SpendCap_LowWarning"),
    Mobile_Services_SpendCap_Hit_Cap("Mobile_Services_SpendCap_Hit_Cap"),
    Mobile_Services_SpendCap_Hit_Max_Cap("Mobile_Services_SpendCap_Hit_Max_Cap"),

    Mobile_Help_Home_Evdedex_visible("Mobile_Help_Home_Evdedex_visible"),
    Mobile_Help_Home_Evdedex_hidden("Mobile_Help_Home_Evdedex_hidden"),

    Cable_Help_Home_Evdedex_visible("Cable_Help_Home_Evdedex_visible"),
    Cable_Help_Home_Evdedex_hidden("Cable_Help_Home_Evdedex_hidden"),

    Oomph("Oomph"),
    Ultimate_Oomph("Ultimate_Oomph"),
    Non_Oomph("Non_Oomph"),
    /**
     * value is Oomph + Ultimate Oomph, with spaces and a plus sign. It cannot be rebuilt by
     * joining the Oomph and Ultimate_Oomph values with an underscore.
     */
    Oomph_Plus_Ultimate_Oomph("Oomph + Ultimate Oomph"),


    /**
     * Each On/Off pair below differs only in its last word. Their values equal their names.
     */
    Roaming_On("Roaming_On"),
    Roaming_Off("Roaming_Off"),

    Intl_Call_Bar_On("Intl_Call_Bar_On"),
    Intl_Call_Bar_Off("Intl_Call_Bar_Off"),

    Premium_Call_Bar_On("Premium_Call_Bar_On"),
    Premium_Call_Bar_Off("Premium_Call_Bar_Off"),

    Parental_Controls_On("Parental_Controls_On"),
    Parental_Controls_Off("Parental_Controls_Off"),

    Family_Manager_On("Family_Manager_On"),
    Family_Manager_Off("Family_Manager_Off"),

    Mobile_SIM("Mobile_SIM"),
    Mobile_eCare("Mobile_eCare"),

    Cable_More_Chat("Cable_More_Chat") ,

    Notification_Chat_Bubble_Dismissed("Notification_Chat_Bubble_Dismissed"),

    Device_notifications_disabled("Device_notifications_disabled"),
    /**
     * The semicolon closes the constant list, and any members added to the enum must come after
     * it.
     */
    Device_notifications_enabled("Device_notifications_enabled");
}
