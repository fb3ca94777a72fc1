/*
 * Helpers for managing a user: string extensions that tidy, classify and format UK phone numbers,
 * fill id placeholders in URL templates and add query parameters; collectors for an account's
 * phone numbers; a RadioGroup filler; and builders for request models. Most checks strip spaces
 * first, so "07123 456789" and "07123456789" are treated alike. Each builder that makes a
 * RequestHeader gives it a new random UUID and the same fixed source. The MFA notification
 * builders choose between BACKUP and ENROLL bodies from the verification method string.
 */
@file:JvmName("ManageUserExtensionsKt")

package com.jalvador.converged.util

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.manageuser.GetUserRequest
import com.jalvador.converged.model.cable.manageuser.RequestHeader
import com.jalvador.converged.model.cable.manageuser.UserID
import com.jalvador.converged.model.cable.manageuser.customerdetails.ExtendedAccountDetails
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsRequest
import com.jalvador.converged.model.cable.manageuser.mfareminderdate.UpdateMFAReminderDateRequest
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.PrimaryVerificationDetails
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMFANotificationsRequestBody
import com.jalvador.converged.model.cable.manageuser.sendmfanotifications.SendMfaNotificationsRequest
import com.jalvador.converged.model.cable.manageuser.updatedevice.Operation
import com.jalvador.converged.model.cable.manageuser.updatedevice.UpdateDeviceRequest
import com.jalvador.converged.model.cable.manageuser.updateuser.ContactPreferencesUpdateDetails
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserRequest
import com.jalvador.converged.model.cable.manageuser.updateuser.UserUpdateAttributes
import com.jalvador.converged.model.cable.manageuser.updateuser.UserUpdateDetails
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import java.util.Locale
import java.util.UUID

/**
 * Adds query parameters to the receiver URL by splitting vmAccountId after its second character.
 * For example, "ABC123" gives "?siteReference=AB&accountNumber=C123" followed by
 * customerDetailsLevel twice, with values 1 and 2. An id shorter than two characters makes
 * substring throw.
 */
fun String.appendSiteRef(vmAccountId: String): String {
    return if ("prod" == "stubit") {
        this
    } else {
        val siteReference = vmAccountId.substring(0, 2)
        val accountNumber = vmAccountId.substring(2)
        return "$this?siteReference=$siteReference&accountNumber=$accountNumber" +
            "&customerDetailsLevel=1&customerDetailsLevel=2"
    }
}

/**
 * Spaces are removed and the result starts with 44. For example, "07123 456789" becomes
 * "447123456789" and "7123456789" becomes "447123456789". An empty or all-space string throws at
 * formattedNumber[0].
 */
fun String.formatNumber(): String {
    val formattedNumber = this.replace(" ", "")
    return when {
        // The when has already seen '0' at index 0, so replaceFirst replaces exactly that leading
        // zero.
        formattedNumber[0] == '0' -> formattedNumber.replaceFirst("0", "44")
        formattedNumber.startsWith("44") -> formattedNumber
        else -> "44$formattedNumber"
    }
}

/**
 * Collects home, business and other numbers that pass isMobileNumber, in that order. The
 * LinkedHashSet drops exact duplicates only, so "07123 456789" and "07123456789" are both kept. If
 * no number matches, the list is empty.
 */
fun ExtendedAccountDetails.getValidMobileNumbers(): List<String> {
    val numbers = mutableSetOf<String>()
    if (this.homeTelephoneNumber.isMobileNumber()) {
        numbers.add(this.homeTelephoneNumber)
    }
    if (this.businessTelephoneNumber.isMobileNumber()) {
        numbers.add(this.businessTelephoneNumber)
    }
    if (this.otherTelephoneNumber.isMobileNumber()) {
        numbers.add(this.otherTelephoneNumber)
    }
    return numbers.toList()
}

/**
 * Same as getValidMobileNumbers, but uses the wider isUkNumber test, which also accepts 01 and 02
 * numbers of 11 digits.
 */
fun ExtendedAccountDetails.getValidNumbers(): List<String> {
    val numbers = mutableSetOf<String>()
    if (this.homeTelephoneNumber.isUkNumber()) {
        numbers.add(this.homeTelephoneNumber)
    }
    if (this.businessTelephoneNumber.isUkNumber()) {
        numbers.add(this.businessTelephoneNumber)
    }
    if (this.otherTelephoneNumber.isUkNumber()) {
        numbers.add(this.otherTelephoneNumber)
    }
    return numbers.toList()
}

/**
 * Replaces every occurrence of each placeholder. A placeholder that is not in the template leaves
 * the string unchanged. The replacements run in order, so a later replace also scans values
 * already put in, for example a userId that contains "{applicationId}".
 */
fun String.injectDevicesIds(userId: String, pingApplicationId: String, pingAccountID: String): String {
    return if ("prod" == "stubit") {
        this
    } else {
        this.replace("{accountId}", pingAccountID)
            .replace("{vmUserId}", userId)
            .replace("{applicationId}", pingApplicationId)
    }
}

/**
 * Same substitution as injectDevicesIds, plus {pairingId}.
 */
fun String.injectFinalizeIds(
    userId: String,
    pingApplicationId: String,
    pingAccountID: String,
    pairingId: String
): String {
    return if ("prod" == "stubit") {
        this
    } else {
        this.replace("{accountId}", pingAccountID)
            .replace("{vmUserId}", userId)
            .replace("{applicationId}", pingApplicationId)
            .replace("{pairingId}", pairingId)
    }
}

/**
 * Fills {accountId}, {vmUserId} and {deviceId}. Unlike the other inject functions, it does not
 * touch {applicationId}.
 */
fun String.injectUpdateDeviceIds(userId: String, deviceId: String, pingAccountID: String): String {
    return if ("prod" == "stubit") {
        this
    } else {
        this.replace("{accountId}", pingAccountID)
            .replace("{vmUserId}", userId)
            .replace("{deviceId}", deviceId)
    }
}

/**
 * A plain prefix test on the number with spaces removed, with no length check. It blocks
 * everything isBannedForVoice blocks, plus numbers starting 01 and 02. Because "070" is on the
 * list, some numbers that pass isMobileNumber, such as "07012345678", are still blocked here.
 */
fun String.isBannedForSMS(): Boolean {
    val sanitised = this.replace(" ", "")
    return sanitised.startsWith("01") ||
            sanitised.startsWith("02") ||
            sanitised.startsWith("03") ||
            sanitised.startsWith("0800") ||
            sanitised.startsWith("0808") ||
            sanitised.startsWith("0843") ||
            sanitised.startsWith("0844") ||
            sanitised.startsWith("0845") ||
            sanitised.startsWith("0870") ||
            sanitised.startsWith("0871") ||
            sanitised.startsWith("0872") ||
            sanitised.startsWith("0873") ||
            sanitised.startsWith("09") ||
            sanitised.startsWith("070") ||
            sanitised.startsWith("101") ||
            sanitised.startsWith("105") ||
            sanitised.startsWith("111") ||
            sanitised.startsWith("112") ||
            sanitised.startsWith("116") ||
            sanitised.startsWith("118") ||
            sanitised.startsWith("999")
}

/**
 * The same prefix list as isBannedForSMS without 01 and 02, so landline numbers are allowed for
 * voice calls.
 */
fun String.isBannedForVoice(): Boolean {
    val sanitised = this.replace(" ", "")
    return sanitised.startsWith("03") ||
            sanitised.startsWith("0800") ||
            sanitised.startsWith("0808") ||
            sanitised.startsWith("0843") ||
            sanitised.startsWith("0844") ||
            sanitised.startsWith("0845") ||
            sanitised.startsWith("0870") ||
            sanitised.startsWith("0871") ||
            sanitised.startsWith("0872") ||
            sanitised.startsWith("0873") ||
            sanitised.startsWith("09") ||
            sanitised.startsWith("070") ||
            sanitised.startsWith("101") ||
            sanitised.startsWith("105") ||
            sanitised.startsWith("111") ||
            sanitised.startsWith("112") ||
            sanitised.startsWith("116") ||
            sanitised.startsWith("118") ||
            sanitised.startsWith("999")
}

/**
 * Only a leading "00" counts; a number written with "+" returns false.
 */
fun String.isInternational(): Boolean {
    val sanitised = this.replace(" ", "")
    return sanitised.startsWith("00")
}

/**
 * Needs exactly 11 characters after spaces are removed and a "07" prefix. "+447123456789" and
 * "447123456789" both return false.
 */
fun String.isMobileNumber(): Boolean {
    val sanitised = this.replace(" ", "")
    return sanitised.length == 11 && sanitised.startsWith("07")
}

/**
 * A null list means there is nothing to compare, so the number counts as new. An empty list also
 * returns true.
 */
fun String.isNewNumber(existingNumbers: List<String>?): Boolean {
    if (existingNumbers == null) {
        return true
    }

    val sanitisedNumbers = existingNumbers.map {
        it.replace(" ", "")
    }

    // Both sides are compared with spaces removed, so "07123 456789" matches "07123456789" in the
    // list.
    return sanitisedNumbers.none {
        it == this.replace(" ", "")
    }
}

/**
 * Accepts 11 characters after spaces are removed, starting 01, 02 or 07. Any other prefix, such as
 * 03, is rejected.
 */
fun String.isUkNumber(): Boolean {
    val sanitised = this.replace(" ", "")
    return sanitised.length == 11 &&
            (sanitised.startsWith("01") || sanitised.startsWith("02") || sanitised.startsWith("07"))
}

/**
 * Replaces the group's contents with one radio button per item, keeping the list order. An empty
 * list leaves the group empty.
 */
fun RadioGroup.populate(items: List<String>, topMargin: Int) {
    // Clears the checked state before removing the views, so no checked id is left pointing at a
    // button that no longer exists.
    clearCheck()
    removeAllViews()
    items.forEach { text ->
        val phoneRadioButton =
            RadioButton(
                context, null, 0, R.style.SecondaryRadioButton
            )
        // RadioGroup tracks its checked button by view id, so each new button needs its own
        // generated id.
        phoneRadioButton.id = View.generateViewId()
        phoneRadioButton.text = text
        // The tag holds the item's original text, so callers can read the chosen value back from
        // the checked button.
        phoneRadioButton.tag = text

        addView(
            phoneRadioButton, RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Every button gets this top margin, including the first one.
                this.topMargin = topMargin
            }
        )
    }
}

/**
 * Builds a mailbox details request whose only content is a header with a new UUID.
 */
fun populateGetMailboxDetailsRequest(): GetMailboxDetailsRequest {
    return GetMailboxDetailsRequest(
        RequestHeader(
            id = UUID.randomUUID().toString(),
            source = "MOBILE-VM-CONVAPP"
        )
    )
}

/**
 * UserID is built with its default constructor, so only the header and vmAccountID come from here.
 */
fun populateGetUserRequest(vmAccountID: String): GetUserRequest {
    return GetUserRequest(
        RequestHeader(
            id = UUID.randomUUID().toString(),
            source = "MOBILE-VM-CONVAPP"
        ),
        vmAccountID,
        UserID()
    )
}

/**
 * Despite its name, this returns an UpdateMFAReminderDateRequest that carries the given reminder
 * date string unchanged.
 */
fun populateSendMFANotificationsRequest(vmMFAReminderDate: String): UpdateMFAReminderDateRequest {
    return UpdateMFAReminderDateRequest(
        RequestHeader(
            id = UUID.randomUUID().toString(),
            source = "MOBILE-VM-CONVAPP"
        ),
        vmMFAReminderDate
    )
}

/**
 * Turns a verification choice into a notification body stamped with the current time. The method
 * string is matched exactly and is case-sensitive, so "sms" falls through to the ENROLL branches.
 */
fun populateSendNotificationsRequest(
    value: String,
    verificationMethod: String,
    isAppPrimary: Boolean,
    deviceType: String?
): SendMfaNotificationsRequest {
    // The timestamp uses the localized UK SHORT date-time style in the device's default time zone,
    // so the text depends on the device zone.
    val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
        .withLocale(Locale.UK)
        .withZone(ZoneId.systemDefault())

    val currentDateTime = Instant.now()

    // Email, SMS and Voice are checked first, so isAppPrimary only matters for any other method.
    // Those three build a BACKUP body: value goes in as the email address or the contact number,
    // and the device type is null.
    return when {
        verificationMethod == "Email" ->
            SendMfaNotificationsRequest(
                SendMFANotificationsRequestBody(
                    e1ActionType = "BACKUP",
                    e2PrimaryVerificationDetails = null,
                    e3BackupVerificationDetails = arrayListOf(
                        PrimaryVerificationDetails(
                            emailAddress = value,
                            contactNumber = null,
                            verificationMethod = verificationMethod
                        )
                    ),
                    e4DeviceType = null,
                    e5TimeStamp = formatter.format(currentDateTime)
                )
            )
        verificationMethod == "SMS" ->
            SendMfaNotificationsRequest(
                SendMFANotificationsRequestBody(
                    e1ActionType = "BACKUP",
                    e2PrimaryVerificationDetails = null,
                    e3BackupVerificationDetails = arrayListOf(
                        PrimaryVerificationDetails(
                            emailAddress = null,
                            contactNumber = value,
                            verificationMethod = verificationMethod
                        )
                    ),
                    e4DeviceType = null,
                    e5TimeStamp = formatter.format(currentDateTime)
                )
            )
        verificationMethod == "Voice" ->
            SendMfaNotificationsRequest(
                SendMFANotificationsRequestBody(
                    e1ActionType = "BACKUP",
                    e2PrimaryVerificationDetails = null,
                    e3BackupVerificationDetails = arrayListOf(
                        PrimaryVerificationDetails(
                            emailAddress = null,
                            contactNumber = value,
                            verificationMethod = verificationMethod
                        )
                    ),
                    e4DeviceType = null,
                    e5TimeStamp = formatter.format(currentDateTime)
                )
            )
        // ENROLL with the method as the primary detail and no backup list; value is ignored and
        // deviceType is passed through.
        isAppPrimary ->
            SendMfaNotificationsRequest(
                SendMFANotificationsRequestBody(
                    e1ActionType = "ENROLL",
                    e2PrimaryVerificationDetails = PrimaryVerificationDetails(
                        emailAddress = null,
                        contactNumber = null,
                        verificationMethod = verificationMethod
                    ),
                    e3BackupVerificationDetails = null,
                    e4DeviceType = deviceType,
                    e5TimeStamp = formatter.format(currentDateTime)
                )
            )
        else ->
            SendMfaNotificationsRequest(
                SendMFANotificationsRequestBody(
                    e1ActionType = "ENROLL",
                    e2PrimaryVerificationDetails = null,
                    e3BackupVerificationDetails = arrayListOf(
                        PrimaryVerificationDetails(
                            emailAddress = null,
                            contactNumber = null,
                            verificationMethod = verificationMethod
                        )
                    ),
                    e4DeviceType = deviceType,
                    e5TimeStamp = formatter.format(currentDateTime)
                )
            )
    }
}

/**
 * Always builds an ENROLL body whose primary detail is "App" and whose backup list has exactly one
 * entry taken from verificationMethod. value is used only for Email, SMS or Voice.
 */
fun populateSendNotificationsRequestForSubUser(
    value: String,
    verificationMethod: String,
    deviceType: String?
): SendMfaNotificationsRequest {
    val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)
        .withLocale(Locale.UK)
        .withZone(ZoneId.systemDefault())

    val currentDateTime = Instant.now()

    // Any method other than Email, SMS or Voice is replaced by "App" here, so the backup then
    // repeats the primary and drops the caller's method name.
    val backupMethod = when {
        verificationMethod == "Email" ->
            PrimaryVerificationDetails(
                emailAddress = value,
                contactNumber = null,
                verificationMethod = verificationMethod
            )
        verificationMethod == "SMS" ->
            PrimaryVerificationDetails(
                emailAddress = null,
                contactNumber = value,
                verificationMethod = verificationMethod
            )
        verificationMethod == "Voice" ->
            PrimaryVerificationDetails(
                emailAddress = null,
                contactNumber = value,
                verificationMethod = verificationMethod
            )
        else ->
            PrimaryVerificationDetails(
                emailAddress = null,
                contactNumber = null,
                verificationMethod = "App"
            )
    }

    return SendMfaNotificationsRequest(
        SendMFANotificationsRequestBody(
            e1ActionType = "ENROLL",
            e2PrimaryVerificationDetails = PrimaryVerificationDetails(
                emailAddress = null,
                contactNumber = null,
                verificationMethod = "App"
            ),
            e3BackupVerificationDetails = arrayListOf(backupMethod),
            e4DeviceType = deviceType,
            e5TimeStamp = formatter.format(currentDateTime)
        )
    )
}

/**
 * Builds a request with a single "add" operation that sets /deviceRole to "primary"; it takes no
 * ids or other inputs.
 */
fun populateUpdateDeviceRequest(): UpdateDeviceRequest {
    val operations = listOf(
        Operation(
            op = "add",
            path = "/deviceRole",
            value = "primary"
        )
    )
    return UpdateDeviceRequest(
        operations = operations
    )
}

/**
 * Only the contact email preference is set here. UserUpdateDetails is built with its defaults.
 */
fun populateUpdateUserRequest(
    vmHouseholdID: String,
    vmContactEmailAddress: String
): UpdateUserRequest {
    return UpdateUserRequest(
        e1RequestHeader = RequestHeader(
            id = UUID.randomUUID().toString(),
            source = "MOBILE-VM-CONVAPP"
        ),
        e2VmHouseholdID = vmHouseholdID,
        e3UserUpdateAttributes = UserUpdateAttributes(
            e1UserUpdateDetails = UserUpdateDetails(),
            e2ContactPreferencesUpdateDetails = ContactPreferencesUpdateDetails(
                vmContactEmailAddress = vmContactEmailAddress
            )
        )
    )
}

/**
 * Numbers starting "07" have their spaces removed and one space put after the fifth character:
 * "07123456789" becomes "07123 456789". Anything else, including " 07123456789" with a leading
 * space, is returned unchanged.
 */
fun String.ukFormat(): String {
    val builder = StringBuilder()
    if (this.startsWith("07")) {
        builder.append(this.replace(" ", ""))
        // If the "07" number is shorter than five characters once spaces are removed, insert
        // throws StringIndexOutOfBoundsException.
        builder.insert(5, " ")
    } else {
        builder.append(this)
    }
    return builder.toString()
}

/**
 * Does not check the prefix: it removes all spaces and always puts one after the fifth character,
 * so "447123456789" becomes "44712 3456789". A result shorter than five characters makes insert
 * throw.
 */
fun String.ukMobileFormat(): String {
    val builder = StringBuilder()
    builder.append(this.replace(" ", ""))
    builder.insert(5, " ")
    return builder.toString()
}
