/*
 * Marks the notification closed for the current account: invoke reads the account type from the
 * loader's repository, then stores a closed timestamp under that type.
 */
package com.jalvador.converged.help.notification

import account.AccountLoader
import com.jalvador.converged.AccountType
import evsatix.EvsaTixClosedStore

open class CloseEvsaTixUseCase(
    private val getAccountTypeUseCase: AccountLoader,
    private val notificationClosedTimestampSaver: EvsaTixClosedStore
) {

    open suspend operator fun invoke() {
        val accountType: AccountType = getAccountTypeUseCase.accountRepository.getAccountType()
        notificationClosedTimestampSaver.setClosedOn(accountType = accountType)
    }
}
