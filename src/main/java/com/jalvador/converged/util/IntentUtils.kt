/*
 * Opens a URL in whatever app handles an ACTION_VIEW intent for it, or, when the package manager
 * finds no such app, shows an alert dialog with a no-browser title and message. Nothing happens if
 * the activity or the URL is null.
 */
package com.jalvador.converged.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.jalvador.android.youraccount.R

object IntentUtils {
    fun launchViewIntent(context: Activity?, intentUrl: String?) {
        if (context != null && intentUrl != null) {
            val launchBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))
            // Checking resolveActivity first avoids startActivity throwing
            // ActivityNotFoundException when no app can view the URI.
            if (launchBrowserIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(launchBrowserIntent)
            } else {
                val builder = AlertDialog.Builder(context)
                builder.apply {
                    setTitle(context.getText(R.string.no_browser_dialog_title))
                    setMessage(context.getText(R.string.no_browser_dialog_body))
                    setCancelable(true)
                    setPositiveButton(
                        context.getText(android.R.string.ok),
                        DialogInterface.OnClickListener { dialog, id -> onCancelClicked(dialog, id) }
                    )
                }

                val alert = builder.create()
                alert.show()
            }
        }
    }

    /**
     * The dialog's only button runs this, so tapping OK cancels the dialog.
     */
    private fun onCancelClicked(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
