/*
 * Drives the screen that asks the user whether to make this app their primary second-factor method
 * or keep the current one. When the view is created it requests the device list through the view
 * model. The devices result fills the subtitle and the keep button with the current method, and it
 * stores the devices for later use. The allow button sends an update-device request. The keep
 * button either navigates at once or sends a notification request. A successful update, or a
 * notification result flagged as success, opens the primary-success screen. An ERROR result opens
 * an error dialog tagged with an API key; its retry button sends the matching request again.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import app.api.headers.ApiRequestHeaders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.DevicesHolder
import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.TwoFactorConfirm
import com.jalvador.converged.model.cable.manageuser.UpdateDeviceResponse
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mfa.MfaErrorDialogFragment
import com.jalvador.converged.util.injectDevicesIds
import com.jalvador.converged.util.visible
import analytics.events.AnalyticsTracker
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Handlers live in the companion object and take the fragment as a parameter, which lets them
 * reach its private fields and view. Each one reads views through requireView, which throws when
 * the fragment has no view.
 */
class TwoFactorSetupConfirmFragment : Fragment() {


    /**
     * Set in onViewCreated before any listener or observer is attached. Reading it earlier throws,
     * because it is lateinit.
     */
    private lateinit var vmUserId : String

    lateinit var navController: NavController


    /**
     * Holds the latest device list from a successful devices result. useApp and the update-device
     * retry need its androidDevice id and do nothing while it is null.
     */
    private var devices: DevicesHolder? = null

    private val viewModel: TwoFactorVerificationViewModel by viewModel()

    /**
     * Records the user's choice and is set before the request is sent. This way the update-device
     * success handler and the notification retry pass the same flag on.
     */
    private var isAppPrimary: Boolean = false

    /**
     * Filled only when the first other device is SMS, Voice or Email. Otherwise it keeps its
     * earlier value, initially null, and that value is passed to the success screen.
     */
    private var currentMethodDisplayStr: String? = null

    companion object{

        /**
         * Request code given to setTargetFragment when the error dialog is shown.
         */
        const val ERROR_DIALOG_FRAGMENT = 1

        @JvmStatic
        private fun onGetUserResult(fragment: TwoFactorSetupConfirmFragment, resource: Resource<GetUserHolder>?){

            when(resource?.status) {

                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE

                    // With data present, a response that carries a user starts the devices
                    // request. A response without a user only hides the spinner again. Null data
                    // does nothing further.
                    resource.data?.let { data ->
                        when(data.mfaGetUserResponse?.user){
                            null -> {
                                fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                            }
                            else -> fragment.callGetDevices()
                        }
                    }
                }

                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    fragment.showErrorDialog("API_GETUSER")
                }

                else -> {}
            }
        }

        @JvmStatic
        private fun onVerificationMethodResult(fragment: TwoFactorSetupConfirmFragment, resource: Resource<DevicesHolder>?){

            when(resource?.status) {

                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    // Assigned even when data is null, which clears any earlier device list.
                    fragment.devices = resource.data

                    // Stores the Android device's name app-wide. Later update-device and
                    // notification calls read it back from pendingCorrelationId and pass it on.
                    JalvaDorApp.instance.pendingCorrelationId = resource.data?.androidDevice?.deviceName

                    // The group is shown and the texts are set only when another device exists.
                    resource.data?.firstOtherDevice?.let {
                        fragment.requireView().findViewById<Group>(R.id.verificationGroup).visibility = View.VISIBLE

                        // Matching is exact and case-sensitive. For example, "Voice" sets the
                        // label to phone_call, the subtitle to currently_receiving formatted with
                        // that label, and the keep button to keep_phone. An unmatched type leaves
                        // the layout's default texts.
                        when(it.deviceType) {
                            "SMS" -> {
                                fragment.currentMethodDisplayStr = fragment.getString(R.string.text)
                                fragment.requireView()
                                    .findViewById<TextView>(R.id.tfSubtitle1).text =
                                    fragment.getString(
                                        R.string.currently_receiving,
                                        fragment.currentMethodDisplayStr
                                    )
                                fragment.requireView()
                                    .findViewById<Button>(R.id.tfNoButton).text =
                                    fragment.getString(R.string.keep_text)
                            }
                            "Voice" -> {
                                fragment.currentMethodDisplayStr = fragment.getString(R.string.phone_call)
                                fragment.requireView()
                                    .findViewById<TextView>(R.id.tfSubtitle1).text =fragment.getString(R.string.currently_receiving, fragment.currentMethodDisplayStr)
                              fragment.requireView()
                                    .findViewById<Button>(R.id.tfNoButton).text =
                                    fragment.getString(R.string.keep_phone)
                            }
                            "Email" -> {
                                fragment.currentMethodDisplayStr = fragment.getString(R.string.email)
                                fragment.requireView()
                                    .findViewById<TextView>(R.id.tfSubtitle1).text =fragment.getString(R.string.currently_receiving, fragment.currentMethodDisplayStr)
                               fragment.requireView()
                                    .findViewById<Button>(R.id.tfNoButton).text =
                                    fragment.getString(R.string.keep_email)
                            }
                        }
                    }
                    fragment.requireView().findViewById<View>(R.id.verificationGroup).visible()
                }

                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    fragment.showErrorDialog("API_DEVICES")
                }

                else -> {}
            }
        }

        @JvmStatic
        private fun onSendNotificationResult(fragment: TwoFactorSetupConfirmFragment, resource: Resource<TwoFactorConfirm>?){

            when(resource?.status) {

                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    // Navigates only when the response reports success. A SUCCESS status with
                    // isSuccess false, or with null data, just hides the spinner and the screen
                    // stays.
                    if (resource.data?.isSuccess == true) {
                        // The primary flag comes from the response here, not from the fragment
                        // field.
                        fragment.navController.navigate(TwoFactorSetupConfirmFragmentDirections.actionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(resource.data.isAppPrimary, fragment.currentMethodDisplayStr))
                    }
                }

                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    fragment.showErrorDialog("API_SENDMFANOTIF")
                }

                else -> {}
            }
        }

        @JvmStatic
        private fun onUpdateDeviceResult(fragment: TwoFactorSetupConfirmFragment, resource: Resource<UpdateDeviceResponse>?){

            when(resource?.status) {

                Resource.Status.LOADING -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
                }

                Resource.Status.SUCCESS -> {
                    // Uses the fragment's isAppPrimary, which useApp set to true before sending.
                    // The spinner is not hidden before navigating.
                    fragment.navController.navigate(TwoFactorSetupConfirmFragmentDirections.actionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(fragment.isAppPrimary, fragment.currentMethodDisplayStr))
                }

                Resource.Status.ERROR -> {
                    fragment.requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.GONE
                    fragment.showErrorDialog("API_UPDATEDEVICE")
                }

                else -> {}
            }
        }

        /**
         * The click is always logged. If no devices result with an Android device id has arrived
         * yet, nothing else happens and isAppPrimary stays unchanged.
         */
        private fun useApp(fragment: TwoFactorSetupConfirmFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("more/mfa/setuptwofactorverification/useapp", null)
            val androidDeviceId = fragment.devices?.androidDevice?.id ?: return
            fragment.isAppPrimary = true
            // isSubUser takes the isMfaEnabled flag. deviceType takes the stored
            // pendingCorrelationId, which is the Android device name saved by the devices handler.
            fragment.viewModel.updateDevice(
                ApiRequestHeaders.getServiceEndpoints(fragment.requireContext()),
                fragment.vmUserId,
                androidDeviceId,
                fragment.getString(R.string.sdk_account_id),
                isSubUser = JalvaDorApp.instance.isMfaEnabled,
                deviceType = JalvaDorApp.instance.pendingCorrelationId
            )
        }

        private fun keepCurrentMethod(fragment: TwoFactorSetupConfirmFragment, view: View) {

            fragment.isAppPrimary = false

            // isAppPrimary is cleared before this check. A detached fragment therefore still
            // records the choice but sends nothing.
            val context = fragment.context ?: return
            // When isMfaEnabled is set, no server call is made and the success screen opens at
            // once with isAppPrimary false. Otherwise a notification request is sent, and its
            // observer navigates on success.
            if (JalvaDorApp.instance.isMfaEnabled) {
                fragment.navController.navigate(TwoFactorSetupConfirmFragmentDirections.actionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(fragment.isAppPrimary, fragment.currentMethodDisplayStr))
            } else {
                fragment.viewModel.sendMfaNotification(
                    ApiRequestHeaders.getServiceEndpoints(context),
                    fragment.vmUserId,
                    fragment.isAppPrimary,
                    JalvaDorApp.instance.pendingCorrelationId
                )
            }
        }
    }

    private val getUserObserver = Observer<Resource<GetUserHolder>> { onGetUserResult(this, it) }

    private val currentMethodObserver = Observer<Resource<DevicesHolder>> { onVerificationMethodResult(this, it) }

    /**
     * Holds the last result object the notification observer handled. Results are compared by
     * identity, so a new Resource object is handled even if it is equal to the old one. These
     * fields belong to the fragment, not the view, and start null in a new fragment instance.
     */
    private var handledSendNotification: Resource<TwoFactorConfirm>? = null

    private var handledUpdateDevice: Resource<UpdateDeviceResponse>? = null

    private val sendNotificationObserver = Observer<Resource<TwoFactorConfirm>> {
        if (it !== handledSendNotification) { handledSendNotification = it; onSendNotificationResult(this, it) }
    }

    private val updateDeviceObserver = Observer<Resource<UpdateDeviceResponse>> {
        if (it !== handledUpdateDevice) { handledUpdateDevice = it; onUpdateDeviceResult(this, it) }
    }

    /**
     * One listener serves every error dialog. The api string it receives is the tag that
     * showErrorDialog was given, and unknown tags do nothing.
     */
    private val dialogListener = object : MfaErrorDialogFragment.DialogListener{

        override fun onLaterButtonClick(api: String) {
            // Offers a way out of the flow instead of retrying.
            showTwoFactorInformationScreen()
        }

        override fun onRetryButtonClick(api: String) {
            when(api)
            {
                "API_GETUSER" -> {
                    // Needs both the pending session id and the account id. If either is missing,
                    // the retry ends without a request or any new dialog.
                    val mfaAccountId = JalvaDorApp.instance.pendingSessionId ?: return
                    val mfaUserAccountId = JalvaDorApp.instance.accountId ?: return
                    val context = context ?: return
                    // Shows the spinner and hides the choice group before the request is sent.
                    requireView().findViewById<ProgressBar>(R.id.mfaProgress).visibility = View.VISIBLE
                    requireView().findViewById<Group>(R.id.verificationGroup).visibility = View.GONE
                    viewModel.getUser(ApiRequestHeaders.getServiceEndpoints(context), mfaAccountId, mfaUserAccountId)
                }

                "API_DEVICES" -> {
                    // Repeats the steps of callGetDevices inline. Any missing piece ends the retry
                    // silently.
                    val context = context ?: return
                    val deviceId = JalvaDorApp.instance.userId ?: return
                    val devicesGetUrlToInject =
                        ApiRequestHeaders.getServiceEndpoints(context)["devices"] ?: return
                    val devicesGetUrl = devicesGetUrlToInject.injectDevicesIds(
                        deviceId,
                        getString(R.string.oauth_app_id),
                        getString(R.string.sdk_account_id)
                    ) ?: return
                    viewModel.getDevices(devicesGetUrl)
                }
                "API_SENDMFANOTIF" -> {
                    val context = context ?: return
                    // Resends with the current isAppPrimary flag, which keepCurrentMethod set to
                    // false.
                    viewModel.sendMfaNotification(ApiRequestHeaders.getServiceEndpoints(context),vmUserId, isAppPrimary, JalvaDorApp.instance.pendingCorrelationId)
                }
                "API_UPDATEDEVICE" ->{
                    // Without a stored Android device id, the retry is dropped silently.
                    val androidDeviceId = devices?.androidDevice?.id ?: return

                    viewModel.updateDevice(
                        ApiRequestHeaders.getServiceEndpoints(requireContext()),
                        vmUserId,
                        androidDeviceId,
                        getString(R.string.sdk_account_id),
                        isSubUser = JalvaDorApp.instance.isMfaEnabled,
                        deviceType = JalvaDorApp.instance.pendingCorrelationId
                    )
                }
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(
        R.layout.fragment_two_factor_setup_confirm, container, false
    )

    override fun onResume() {
        super.onResume()

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Found from a view inside this fragment's layout. It must be set here, because every
        // handler and click that navigates uses it.
        navController = Navigation.findNavController(requireView().findViewById(R.id.confirmVerificationsScreen))
        (activity as MainActivity).hideNavigationBar()

        // Falls back to a default user id when none is stored
        vmUserId = JalvaDorApp.instance.userId ?: "100000001"

        // Bound to viewLifecycleOwner so handlers calling requireView only run while the view
        // exists. LiveData hands its latest value to a newly attached observer, so a stored devices
        // result is handled again when the view is recreated; already handled update and
        // notification results are not.
        viewModel.verificationMethodLiveData.observe(viewLifecycleOwner, currentMethodObserver)
        // The update-device and notification results go through the identity-checked observers.
        viewModel.mfaUpdateDeviceLiveData.observe(viewLifecycleOwner, updateDeviceObserver)
        viewModel.sendMfaNotificationLiveData.observe(viewLifecycleOwner, sendNotificationObserver)

        // Both buttons depend on navController, vmUserId and the observers set up above.
        requireView().findViewById<Button>(R.id.tfNoButton).setOnClickListener {
            keepCurrentMethod(this, it)
        }

        requireView().findViewById<Button>(R.id.tfAllowButton).setOnClickListener {
            useApp(this, it)
        }

       // Sent on every view creation, after the observers are attached, so its LOADING and later
       // states reach the handler.
       callGetDevices()
    }

    /**
     * Builds the devices URL from the "devices" endpoint by injecting the stored userId, the OAuth
     * app id and the SDK account id. If the context, userId, endpoint or injected URL is missing,
     * it returns with no request and no error dialog.
     */
    private fun callGetDevices() {
        val context = context ?: return
        val deviceId = JalvaDorApp.instance.userId ?: return
        val devicesGetUrlToInject = ApiRequestHeaders.getServiceEndpoints(context)["devices"] ?: return
        val devicesGetUrl = devicesGetUrlToInject.injectDevicesIds(deviceId, getString(R.string.oauth_app_id), getString(R.string.sdk_account_id)) ?: return
        viewModel.getDevices(devicesGetUrl)
    }

    /**
     * Each call shows a new dialog through the parent fragment manager. The listener goes into
     * newInstance, and setTargetFragment links the dialog back to this fragment.
     */
    private fun showErrorDialog(parentApi : String){

        MfaErrorDialogFragment.newInstance(dialogListener, parentApi).also {
            it.setTargetFragment(this, ERROR_DIALOG_FRAGMENT)
        }.show(parentFragmentManager, "ErrorDialog")
    }

    /**
     * Shown through the activity's fragment manager; if the fragment is detached, no dialog
     * appears. Its primary button navigates to the cableHomeFragment destination, which leaves the
     * setup flow.
     */
    private fun showTwoFactorInformationScreen(){
        TwoFactorLocationDialogFragment.newInstance(object :TwoFactorLocationDialogFragment.DialogListener{
            override fun onDialogPrimaryButtonClick() {
                navController.navigate(R.id.action_twoFactorSetupConfirmFragment_to_cableHomeFragment)
            }
        }, getString(R.string.mfa_information_screen_title), getString(R.string.mfa_information_screen_subtitle)).let { dialog ->
            activity?.let { dialog.show(it.supportFragmentManager, "TwoFactorLocationDialogFragment") }
        }
    }
}
