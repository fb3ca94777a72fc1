/*
 * Gives each cable home view its entrance animation: a type, a duration and a start delay,
 * measured from when the sequence starts.
 */
package com.jalvador.converged.ui.cablehome.model

import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.AnimType

/**
 * duration and delay share one time unit, so a view finishes at delay plus duration. For example,
 * YOUR_LAST_BILL runs from 950 to 1450.
 */
enum class CableHomeViewType(val viewId: Int, val animType: AnimType, val duration: Long, val delay: Long) {
  /**
   * The background slides from 0 to 700, so it has finished before the first fades begin at 750.
   */
  CABLE_HOME_BACKGROUND(R.id.animationBackground, AnimType.SLIDE_VERTICAL, 700, 0),
  NOTIFICATION_ICON(R.id.notificationIcon, AnimType.FADE, 500, 750),
  CABLE_EMOJI(R.id.cableEmoji, AnimType.FADE,  500,750),
  HOME_PACKAGE(R.id.homePackage, AnimType.FADE, 500,750),
  ACCOUNTS_BUTTON(R.id.accountsButton, AnimType.FADE, 500,750),
  VIEW_BILLS_API_ERROR_WARNING(R.id.viewBillsApiErrorWarning, AnimType.FADE,  500,950),
  YOUR_LAST_BILL(R.id.yourLastBill, AnimType.FADE,  500,950),
  YOUR_LAST_BILL_AMOUNT(R.id.yourLastBillAmount, AnimType.FADE,  500,950),
  VIEW_FMC_ULTIMATE(R.id.viewFmcUltimate, AnimType.FADE, 500,1050),
  SERVICES_CARD(R.id.servicesCard, AnimType.FADE, 500,1050),
  SUB_NOTIFICATION(R.id.subNotification, AnimType.FADE, 500,1050),
  NOTIFICATION_RECYCLER_VIEW(R.id.notificationRecyclerView, AnimType.SLIDE_HORIZONTAL,  500,1400),
  PAGE_INDICATOR(R.id.pageIndicator, AnimType.FADE,  500,1400),
  CABLE_BANNER_LAYOUT(R.id.cableBannerLayout, AnimType.SLIDE_HORIZONTAL, 500,1400),
  /**
   * The more button entries use the 750 delay although they are listed last, so declaration order
   * does not set animation order.
   */
  MORE_BUTTON(R.id.moreButton, AnimType.FADE, 500, 750),
  MORE_BUTTON_BACKGROUND(R.id.moreButtonCornerBg, AnimType.FADE, 500, 750)
}
