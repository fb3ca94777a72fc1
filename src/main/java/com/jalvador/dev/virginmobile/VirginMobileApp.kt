/*
 * Sets up the whole app once when the process starts. It stores itself in a companion singleton,
 * then sets up the Realm database file "vm.realm", the analytics tracker, the app initializer,
 * messaging and the Helpshift support SDK, in that order. It also serves Dagger's activity
 * injector. Helpshift install failures are caught and reported through AnalyticsTracker, so a
 * support SDK error does not stop startup.
 */
package com.jalvador.dev.virginmobile

import android.app.Activity
import android.app.Application
import b.a.a_2
import com.helpshift.Core
import com.helpshift.InstallConfig
import com.helpshift.exceptions.InstallException
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.base.AppInitializer
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.util.messaging.MessagingInitializer
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.realm.Realm
import io.realm.RealmConfiguration

class VirginMobileApp : Application(), HasActivityInjector {

    companion object {

        lateinit var app: VirginMobileApp

        var appConfigValue: String? = null
    }

    lateinit var realm: Realm
    /**
     * Must be assigned before the first activityInjector call, since reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    override fun activityInjector(): AndroidInjector<Activity> = this.dispatchingAndroidInjector

    override fun onCreate() {
        super.onCreate()
        // Runs before every init step because initNetwork and AppInitializer read app, and reading
        // it while unset would throw.
        app = this
        initRealm()
        initNetwork()
        AppInitializer.initialize(app)
        initMessaging()
        initHelpshift()
    }

    private fun initRealm() {
        // Realm has to be initialised with a context before a RealmConfiguration can be built on
        // the next line.
        Realm.init(applicationContext)
        Realm.c(RealmConfiguration.Builder().a("vm.realm").a().build())
    }

    private fun initNetwork() {
        AnalyticsTracker.init(app)
    }

    private fun initMessaging() {
        MessagingInitializer.initialize(this, packageName)
    }

    private fun initHelpshift() {
        // Core is given the Support instance before Core.install, which receives the config built
        // below.
        Core.init(Support.getInstance())

        val config = InstallConfig.Builder()
            .setEnableInAppNotification(true)
            .setEnableInboxPolling(true)
            .setEnableLogging(true)
            .setFont("fonts/vm_chat_book_300.ttf")
            .build()

        // Only InstallException is caught here, so any other exception from install still escapes
        // onCreate.
        try {
            Core.install(
                this,
                applicationContext.getString(R.string.helpshift_api_key),
                applicationContext.getString(R.string.helpshift_domain),
                applicationContext.getString(R.string.helpshift_app_id),
                config
            )
        } catch (e: InstallException) {
            // Report and log the failed Helpshift install
            AnalyticsTracker.logException(e)
            a_2.b(e)
        }

        a_2.a("%s - is the version for gradle", "7.5.0-withCampaigns")

    }
}
