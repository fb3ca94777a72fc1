/*
 * Reads the bundled asset dynamic_content.json as text and parses it with Gson into
 * AllowanceTooltips, using a general reader that works for any asset file name.
 */
package com.jalvador.converged.util

import android.content.Context

import com.google.gson.Gson
import com.jalvador.converged.model.mobile.tooltip.AllowanceTooltips

import java.io.BufferedReader

fun fetchTooltips(context: Context): AllowanceTooltips {
    val data = loadFileFromAssets(context, "dynamic_content.json")
    val gson = Gson()
    return gson.fromJson(data, AllowanceTooltips::class.java)
}

fun loadFileFromAssets(
    context: Context,
    fileName: String
): String {
    // use closes the reader even when readText throws, and open throws if no asset has that name.
    return context.assets.open(fileName).bufferedReader().use(BufferedReader::readText)
}
