/*
 * Reads a text asset fully into a String and logs failures instead of throwing them.
 */
package com.jalvador.converged.util

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import logging.Logger

object AssetUtil {
    fun loadData(context: Context, fileName: String): String {
        val returnString = StringBuilder()
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var receiveString: String?
        try {
            inputStream = context.resources.assets.open(fileName)
            inputStreamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            // readLine drops line terminators, so the lines are joined with no separator and
            // "a\nb" comes back as "ab".
            while (bufferedReader.readLine().also { receiveString = it } != null) {
                returnString.append(receiveString)
            }
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        } finally {
            try {
                inputStreamReader?.close()
                inputStream?.close()
                bufferedReader?.close()
            } catch (e: java.lang.Exception) {
                Logger.error(e)
            }
        }
        return returnString.toString()
    }
}
