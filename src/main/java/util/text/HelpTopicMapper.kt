/*
 * Turns parsed HelpTopicJson trees into HelpTile trees for the selected account, recursing into
 * section children. Each topic must have an analytics tag and an action of webview, link or empty.
 * Anything else goes to failMapping, which logs, reports and throws, so one bad topic aborts the
 * whole list. For cable or mobile accounts, the account id is appended to link URLs.
 */
package util.text

import account.Account
import analytics.events.AnalyticsTracker
import com.jalvador.converged.AccountType
import logging.Logger
import java.net.URI
import java.util.HashMap

open class HelpTopicMapper {

    /**
     * Returns Nothing, so it can be used as an elvis fallback. Any exception from the analytics
     * report is swallowed so that the IllegalStateException is still thrown.
     */
    fun failMapping(message: String): Nothing {
        Logger.log(message)
        try {
            AnalyticsTracker.logDynatraceMessage(message, HashMap())
        } catch (e: Exception) {
        }
        throw IllegalStateException("Error during mapping: $message")
    }

    /**
     * Order is kept, and the first failing topic throws, so no partial list is ever returned.
     */
    fun mapTopics(topics: List<HelpTopicJson>, selectedAccount: Account?): List<HelpTile> {
        return topics.map { mapTopic(it, selectedAccount) }
    }

    fun mapAllTopics(topics: List<HelpTopicJson>, selectedAccount: Account?): List<HelpTile> {
        return topics.map { mapTopic(it, selectedAccount) }
    }

    fun mapTopic(topic: HelpTopicJson, selectedAccount: Account?): HelpTile {
        val analyticsTag = topic.analyticsTag
        // Checked before the action, so a topic missing both fails with the tag message.
        if (analyticsTag == null) {
            failMapping("No analytics tag found")
        }

        // The action is lowercased, so "Link" or "WEBVIEW" also match, and a null action fails.
        return when (val action: String =
            topic.action?.lowercase()
                ?: failMapping("Invalid action")) {
            "webview", "link" -> {
                // The account id is joined with '&', or with '?' when the link has no query.
                // For a cable account with id 42, "...?q=1"
                // becomes "...?q=1&softcableID=42". A malformed URL makes URI throw rather than
                // fail through failMapping.
                HelpTile.Link(
                    title = topic.name,
                    iconId = topic.icon,
                    uri = topic.link?.let {
                        // Add softCableID/softMobileID to the URL if the account is a cable or mobile account
                        val separator = if (it.contains('?')) "&" else "?"
                        URI(
                            when (selectedAccount) {
                                is Account.Cable -> "$it${separator}softcableID=${selectedAccount.accountId}"
                                is Account.Mobile -> "$it${separator}softmobileID=${selectedAccount.accountId}"
                                else -> it
                            }
                        )
                    } ?: failMapping("Link action but no link URL found in help topic $topic"),
                    openInExternalBrowser = action == "link",
                    accountType = topic.user.toAccountType(),
                    analyticsTag = analyticsTag!!
                )
            }

            "" -> { //"Section action"
                // Missing topics give a section with no children, and every child is mapped with
                // the same account.
                HelpTile.Section(
                    title = topic.name,
                    iconId = topic.icon,
                    children = topic.topics?.map { mapTopic(it, selectedAccount) } ?: emptyList(),
                    accountType = topic.user.toAccountType(),
                    analyticsTag = analyticsTag!!
                )
            }

            else -> failMapping("Invalid action")
        }
    }

    /**
     * Matching is case-sensitive, so "Cable" yields null.
     */
    fun String?.toAccountType() = when (this) {
        "cable" -> AccountType.CABLE
        "mobile" -> AccountType.MOBILE
        else -> null
    }
}
