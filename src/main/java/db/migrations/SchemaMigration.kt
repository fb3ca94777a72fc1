/*
 * Upgrades the Realm schema step by step from oldVersion and logs the start and end to analytics.
 * Each block runs for every version up to its threshold. A database at version 0 therefore passes
 * through all three blocks in order, while one at version 2 runs only the last. newVersion is only
 * logged and never limits the steps. Classes returned by d are null-checked before fields are
 * added to them.
 */
package db.migrations

import android.os.Bundle
import analytics.events.AnalyticsTracker
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import db.migrations.RealmMigration
import logging.Logger

class SchemaMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val primaryKey = FieldAttribute.PRIMARY_KEY
        val required = FieldAttribute.REQUIRED

        Logger.log("Realm migration oldVersion: $oldVersion newVersion $newVersion")

        val analytics = AnalyticsTracker
        val oldVersionText = oldVersion.toString()
        val newVersionText = newVersion.toString()
        val bundle = Bundle()
        bundle.putString("old_schema_version", oldVersionText)
        bundle.putString("new_schema_version", newVersionText)
        // The start event goes straight to firebaseAnalytics with both versions as strings; the
        // end event at the bottom goes through logEvent without them.
        AnalyticsTracker.firebaseAnalytics.logEvent("Realm_Migration_Started", bundle)

        val schema = realm.schema

        // Only a version 0 database gets this block; the FmcOffer result is kept so that it can be
        // passed to b on Balance.
        if (oldVersion == 0L) {

            val fmnOfferSchema = schema.c("FmcOffer")
                    .addField("name", String::class.java, required)
                    .addField("fromDate", String::class.java, required)
                    .addField("toDate", String::class.java, required)

            val balanceSchema = schema.d("Balance")
            // When d returns no Balance class, its extra fields are skipped without failing.
            if(balanceSchema != null) {
                balanceSchema.addField("currentMno", String::class.java)
                              .b("offerings", fmnOfferSchema)
            }
        }

        if (oldVersion <= 1) {
            val oauthTokenSchema = schema.d("OAuthToken")
            if (oauthTokenSchema != null) {
                oauthTokenSchema.addField("mobileAuth", Boolean::class.javaPrimitiveType)
            }
            schema.c("MobileTokenResponse")
                    .addField("customerID", String::class.java)
                    .c("msisdn", String::class.java)
                    .addField("sub", String::class.java, primaryKey)
        }

        if (oldVersion <= 2) {

            // The addField chain binds to the c call, so fields are added only when d returns
            // null; an existing OfferingId is used as it is.
            val offeringSchema = schema.d("OfferingId")?:schema.c("OfferingId")
                    .addField("offeringkey", String::class.java)
                    .addField("purchaseSeq", String::class.java)

            val contractSchema = schema.d("Contract")?:schema.c("Contract")
                    .addField("durationValue", String::class.java, required)

            // An existing PrimaryOffering gains only the two expire fields. When none exists, the
            // new class gets the full field list below instead, because the elvis again puts the
            // chain only on its right side.
            val primarySchema = schema.d("PrimaryOffering")
            if(primarySchema != null){
                primarySchema.addField("expireDate", String::class.java, required)
                        .addField("expireDateSpecified", Boolean::class.javaPrimitiveType, required)
            }

            val primaryOfferingSchema = primarySchema?:schema.c("PrimaryOffering")
                    .d("offeringId", offeringSchema)
                    .addField("offeringName", String::class.java, required)
                    .addField("offeringNameShort", String::class.java)
                    .addField("effectiveDate", String::class.java, required)
                    .addField("effectiveDateSpecified", Boolean::class.javaPrimitiveType, required)
                    .addField("expireDate", String::class.java, required)
                    .addField("expireDateSpecified", Boolean::class.javaPrimitiveType, required)
                    .addField("monthlyCost", Int::class.javaPrimitiveType, required)
                    .addField("monthlyCostSpecified", Boolean::class.javaPrimitiveType, required)
                    .addField("oneTimeCost", Int::class.javaPrimitiveType, required)
                    .addField("oneTimeCostSpecified", Boolean::class.javaPrimitiveType, required)
                    .b("contract", contractSchema)

            // This follows the same elvis pattern: the chain runs only when d gives null, and the
            // resulting value is discarded.
            schema.d("UserChoiceOffering")?:schema.c("UserChoiceOffering")
                    .addField("msisdn", String::class.java, primaryKey, required)
                    .d("offering", primaryOfferingSchema)
                    .addField("refreshDate", String::class.java)
        }

        analytics.logEvent("Realm_Migration_Completed")
    }
}
