/*
 * Copies text to the system clipboard as a plain-text clip labelled "Copied Text", using the
 * application instance's clipboard service.
 */
package com.jalvador.converged.util

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jalvador.converged.JalvaDorApp

object CopyUtil {
    @SuppressLint("ServiceCast")
    fun setClipboard(text: String) {
        val clipboard: ClipboardManager =
            JalvaDorApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = ClipData.newPlainText("Copied Text", text)
        // The clip is set only when newPlainText returns one.
        if (clip != null) {
            clipboard.setPrimaryClip(clip)
        }
    }
}
