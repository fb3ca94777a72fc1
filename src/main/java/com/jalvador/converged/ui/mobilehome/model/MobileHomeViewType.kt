/*
 * Lists the mobile home screen views that animate in, giving for each one its view id, its
 * animation kind, a duration and a delay.
 */
package com.jalvador.converged.ui.mobilehome.model

import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.AnimType

/**
 * The delays form waves: 100 for the background, then 750, 950, 1050, 1350 and 1400 for later
 * groups. Enum order is not delay order, because the more-button entries at the end go back to
 * 750.
 */
enum class MobileHomeViewType(val viewId: Int, val animType: AnimType, val duration: Long, val delay: Long) {
    MOBILE_HOME_BACKGROUND(R.id.imageBackground, AnimType.SLIDE_VERTICAL, 700L, 100L),
    NOTIFICATION_ICON(R.id.notificationIcon, AnimType.FADE, 500L, 750L),
    MOBILE_EMOJI(R.id.mobileEmoji, AnimType.FADE, 500L, 750L),
    HOME_PACKAGE(R.id.homePackage, AnimType.FADE, 500L, 750L),
    ACCOUNTS_BUTTON(R.id.accountsButton, AnimType.FADE, 500L, 750L),
    YOUR_BALANCE(R.id.yourBalance, AnimType.FADE, 500L, 950L),
    PAYG_BALANCE(R.id.paygBalance, AnimType.FADE, 500L, 950L),
    BALANCE_ARROW(R.id.balanceArrow, AnimType.FADE, 500L, 950L),
    BALANCE_CLICKER(R.id.balanceClicker, AnimType.FADE, 500L, 950L),
    VIEW_FMC_ULTIMATE(R.id.viewFmcUltimate, AnimType.FADE, 500L, 1050L),
    ALLOWANCES_CARD(R.id.allowancesCard, AnimType.FADE, 500L, 1050L),
    /**
     * All three progress-bar entries share R.id.allowanceProgress, so looking up an entry by
     * viewId cannot tell them apart. The first match in declaration order would be
     * MOBILE_DATA_PROGRESS_BAR.
     */
    MOBILE_DATA_PROGRESS_BAR(R.id.allowanceProgress, AnimType.PROGRESS_BAR, 500L, 1350L),
    MOBILE_MIN_PROGRESS_BAR(R.id.allowanceProgress, AnimType.PROGRESS_BAR, 500L, 1350L),
    MOBILE_TEXT_PROGRESS_BAR(R.id.allowanceProgress, AnimType.PROGRESS_BAR, 500L, 1350L),
    NOTIFICATION_RECYCLER_VIEW(R.id.notificationRecyclerView, AnimType.SLIDE_HORIZONTAL, 500L, 1400L),
    PAGE_INDICATOR(R.id.pageIndicator, AnimType.FADE, 500L, 1400L),
    LAST_SYNCED(R.id.lastSynced, AnimType.FADE, 500L, 1400L),
    LAST_SYNCED_TOOLTIP(R.id.lastSyncedTooltip, AnimType.FADE, 500L, 1400L),
    MOBILE_BANNER_LAYOUT(R.id.bannerLayout, AnimType.FADE, 500L, 1400L),
    MORE_BUTTON(R.id.moreButton, AnimType.FADE, 500L, 750L),
    MORE_BUTTON_BACKGROUND(R.id.moreButtonCornerBg, AnimType.FADE, 500L, 750L)
}
