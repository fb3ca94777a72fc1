/*
 * Fetches the user's devices only when getUser reports MFA enabled. It first refreshes the OAuth
 * token, then calls the getUser endpoint for vmAccountId and reads the MFA status from the nested
 * response. When that status is "true", it builds the devices URL from the current user ID and the
 * SDK ids and passes it to the view model's getDevices. A missing URL, token, status or user ID
 * ends the run quietly, with no error raised.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.getuser.GetUserResponse
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import com.jalvador.converged.util.injectDevicesIds
import com.jalvador.converged.util.populateGetUserRequest
import app.api.headers.ApiRequestHeaders

class DetectNoSecondaryAction(val urlMap: Map<String, String>, val model: MainActivityViewModel,
                              val vmAccountId: String, val sdkAppId: String,
                              val sdkAccountId: String) {
  suspend operator fun invoke() {
    val url = urlMap["getUser"] ?: return
    val tokenResource = model.authRepo.refreshOAuthToken()
    tokenResource.data?.changeAccessTokenVariantCheck()
    // The check is skipped if the refresh gave no token or no access_token.
    val accessToken = tokenResource.data?.access_token ?: return
    val requestHeaders = ApiRequestHeaders.transactionDashboardHeaders(accessToken)
    val request = populateGetUserRequest(vmAccountId)
    val response: Resource<GetUserResponse> =
        model.manageUserRepo.getUser(url, requestHeaders, request)
    // A failed getUser response is dropped here; nothing is reported.
    if (response.isSuccessful) {
      // The status is a string, so any value other than exactly "true", such as "TRUE" or "false",
      // skips the devices fetch.
      val mfaStatus =
          response.data?.body?.getUserResponse?.user?.vmMFAPreference?.vmMFAStatus ?: return
      // Devices are only fetched for users with MFA enabled
      if (mfaStatus == "true") {
        val devicesUrl = urlMap["devices"] ?: return
        val userId = JalvaDorApp.instance.userId ?: return
        val modifiedUrl = devicesUrl.injectDevicesIds(userId, sdkAppId, sdkAccountId)
        model.getDevices(ApiRequestHeaders.transactionDashboardHeaders(tokenResource.data!!.access_token!!),
                         modifiedUrl)
      }
    }
  }
}
