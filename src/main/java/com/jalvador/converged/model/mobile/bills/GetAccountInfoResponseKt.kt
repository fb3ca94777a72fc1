/*
 * Derives display values from parsed accounts: the list becomes a code-to-id map or is searched by
 * code, falling back to the first account. Each account's first DD payment channel supplies its
 * sort code, holder name and masked account number.
 */
package com.jalvador.converged.model.mobile.bills

fun List<FinancialMobileAccount>.getAccountMap(): Map<String, String> {
    val typedMap = mutableMapOf<String, String>()

    this.forEach {
        // A later account with the same acctCode overwrites an earlier one.
        typedMap[it.acctCode] = it.acctId
    }

    return typedMap
}

fun List<FinancialMobileAccount>.getFinancialAccount(selectedAccountNumber: String): FinancialMobileAccount? {
    if (this.isEmpty()) return null
    return this.find { selectedAccountNumber == it.acctCode } ?: this.first()
}

fun List<FinancialMobilePaymentChannel>.getPaymentChannel(): FinancialMobilePaymentChannel? {
    if (this.isEmpty())  return null
    return this.find { it.acctType == "DD" }
}

fun List<FinancialMobileAccount>.getBillMedium(): BillMedium? {
    return this.firstOrNull()?.billMedium?.firstOrNull()
}

fun FinancialMobileAccount.getSortCode(): String {
    return (this.paymentChannels?.getPaymentChannel()?.bankBranchCode ?: "").formatSortCode()
}

fun FinancialMobileAccount.getAccountHolder(): String {
    return this.paymentChannels?.getPaymentChannel()?.acctName ?: ""
}

fun FinancialMobileAccount.getBankAccountNumber(): String {
    val data = this.paymentChannels?.getPaymentChannel()?.acctNum ?: ""
    val maskedData= data.toCharArray()
    // The first four characters become X, so 12345678 gives XXXX5678, while four or fewer
    // characters give an empty string.
    return if (data.length > 4) {
        maskedData.fill('X', 0, 4)
        String(maskedData)
    } else ""
}

fun FinancialMobileAccount.getAccountName(): String {
    return this.paymentChannels?.getPaymentChannel()?.acctName ?: ""
}

fun String.formatSortCode(): String {
    val buffer = StringBuilder(this)
    return if (buffer.contains('-')) {
        buffer.toString()
    } else if (this.length == 6) {
        buffer.insert(2, "-").insert(5, "-").toString()
    } else this
}
