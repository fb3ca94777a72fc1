/*
 * Shows a pay-as-you-go plan summary: the phone number, the tariff name and an "about" text for
 * the tariff. onCreateView inflates the binding and wires three links, each logging an analytics
 * tap event first. onActivityCreated gets the view model from the injected factory and observes
 * its balance and error streams, which drive the header, the about text and the pull-to-refresh
 * spinner. The about text comes from a JSON file whose path AppStorage holds, keyed by tariff id.
 * If no text is found, a default sentence built from string resources and the tariff name is used
 * instead.
 */
package com.jalvador.dev.virginmobile.ui.plan.summary

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.logging.Logger
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.binding.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.databinding.FragmentPlanSummaryPaygBinding
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.AppStorage
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import io.realm.kotlin.isValid
import kotlinx.android.synthetic.main.fragment_plan_summary_payg.*
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import javax.inject.Inject
import org.json.JSONObject

class PlanSummaryPaygFragment : Fragment() , BindingOwner {

    private lateinit var planSummaryPaygViewModel: PlanSummaryPaygViewModel

    /**
     * The property is assigned only at the end of onCreateView, after all click listeners are
     * attached to the inflated views.
     */
    override var binding: FragmentPlanSummaryPaygBinding by BindingPropertyFactory.create(this)

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: AppComponent

    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val dataBinding = DataBindingUtil.inflate<FragmentPlanSummaryPaygBinding>(
            inflater,
            R.layout.fragment_plan_summary_payg,
            container,
            false,
            dataBindingComponent
        )

        // Opens the external pay-as-you-go URL with ACTION_VIEW, which leaves the choice of
        // handling app to the system.
        dataBinding.paygLinkJam.root.setOnClickListener {
            AnalyticsTracker.trackStateEvent(
                AnalyticsEvents.build("summary", "payg", "tap", "jam"),
                null
            )
            val url = getString(R.string.url_external_payg)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        dataBinding.paygLinkMoreDetail.root.setOnClickListener {
            AnalyticsTracker.trackStateEvent(
                AnalyticsEvents.build("summary", "payg", "tap", "moredetails"),
                null
            )
            val activity = activity
            // The Helpshift FAQ section opens only when the host is MainActivity; under any other
            // host the tap is logged but nothing opens.
            if (activity is MainActivity) {
                Support.showFAQSection(
                    activity,
                    getString(R.string.hs_section_id_plan_payg_summary_tariff),
                    AlertDialogFactory.getHelpshiftConfig()
                )
            }
        }

        dataBinding.paygLinkChangePlan.root.setOnClickListener {
            AnalyticsTracker.trackStateEvent(
                AnalyticsEvents.build("summary", "payg", "tap", "change"),
                null
            )
            // Goes to the same external URL as the link above; only the analytics action differs.
            val url = getString(R.string.url_external_payg)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)

        }

        binding = dataBinding

        return dataBinding.root
    }

    override fun onDestroyView() {
        // The lateinit view model is set in onActivityCreated, so that call must have run before
        // the view is destroyed.
        planSummaryPaygViewModel.onDestroy (this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        planSummaryPaygViewModel = this.run {
            ViewModelProviders.of(this, viewModelFactory).get(PlanSummaryPaygViewModel::class.java)
        }

        planSummaryPaygViewModel.balance.observe(this, Observer {
            Logger.debug("Balance changed in Payg")

            // Null or no-longer-valid Realm data is ignored entirely, including the spinner
            // update, so the screen keeps its last state.
            if (it?.data?.isValid() == true) {
                // Only SUCCESS rewrites the header, so other statuses keep the previous text. The
                // spinner is then shown only while the status is LOADING, which means any other
                // status clears it.
                when (it.status) {
                    Status.SUCCESS -> {
                        summary_header_msidn.text = it.data.msisdn

                        summary_header_plan_name.text = it.data.tariffName

                        setContentSyncText(it.data.tariffId)
                    }
                }

                // display swipe refresh
                plan_summary_payg_refresh.isRefreshing =
                    it.status == Status.LOADING

            }
        })

        plan_summary_payg_refresh
            .setOnRefreshListener {
                // A pull-to-refresh only asks the view model to reload; the result comes back
                // through the balance observer above.
                planSummaryPaygViewModel.refresh()
            }

        planSummaryPaygViewModel.error.observe(this, Observer {
            // stop swipe refresh
            if (it?.isValid() == true) {
                // The spinner is stopped only when the translated error allows it. Otherwise it
                // keeps spinning until a new balance status arrives.
                if ( ErrorMapper.translate(it).showRefresh()){
                    plan_summary_payg_refresh.isRefreshing =
                        false
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }

    private fun setContentSyncText(tariffCode: String?){
        // A null tariff code leaves the about text unchanged.
        tariffCode?.let {
            var contensync = readTariffAbout(AppStorage.instance.providerAboutPath,tariffCode)
            // When no text is found, the default sentence reads the current balance value. If that
            // value has no data, the Kotlin template inserts the word "null" between the two
            // strings.
            if(contensync.isEmpty()){
                contensync = "${getString(R.string.summary_tab_about_default_start)} ${planSummaryPaygViewModel.balance.value?.data?.tariffName} ${getString(R.string.summary_tab_about_default_end)}"
            }
            contentsync_text_holder.text = contensync
        }
    }


    // Reads the "about" text for the given tariff from the content-sync JSON file, or "" if unavailable
    private fun readTariffAbout(path: String?, tariff: String?): String {
        // A null path becomes an empty path, which names no existing file, so the method returns
        // "".
        val  pathLet = path ?: ""
        val file = File(pathLet)
        if (file.exists() && file.isFile) {
            try {
                val iStream = FileInputStream(file)
                val inputReader = BufferedReader(InputStreamReader(iStream))
                var nextLine: String? = inputReader.readLine()
                val sb = StringBuilder()

                // Lines are joined without separators. This is harmless for JSON, where line
                // breaks can only be whitespace between tokens.
                while (nextLine != null) {
                    sb.append(nextLine)
                    nextLine = inputReader.readLine()
                }
                iStream.close()
                val json = JSONObject(sb.toString())
                // getJSONObject and getString throw when a key is missing instead of returning
                // null, so a missing section or tariff ends in the catch and yields "". For
                // example, tariff "pg10" looks up "TARIFF_ABOUT_PG10".
                val jsonContent = json.getJSONObject("summary_tab_payg_about")
                jsonContent?.let {
                    tariff?.let {
                        jsonContent.getString("TARIFF_ABOUT_${tariff.toUpperCase()}")?.let {
                            return it
                        }
                    }
                }
            } catch (e: Exception) {
                // Any read or parse failure is only logged, and control falls through to the
                // empty-string result.
                Logger.error(String.format("loadJsonFromFile error: %s", e.message))
            }
        }

        return ""
    }

}
