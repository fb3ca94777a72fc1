/*
 * Open holder of one Gson instance, so it can be subclassed.
 */
package evsatix

import com.google.gson.Gson

open class GsonProvider(val gson: Gson)
