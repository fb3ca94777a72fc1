/*
 * Downloads a PDF bill from a URL into the app's external Downloads folder and opens it in a PDF
 * viewer through a FileProvider content URI. Each download method launches a coroutine that shows
 * a progress dialog, resolves a file name over HTTP on the IO dispatcher, then opens an existing
 * file of that name or enqueues a DownloadManager request. A broadcast receiver and a two-second
 * polling loop watch that request, and whichever runs first closes the dialog and opens the file
 * or shows an error. The dialog and the date used for default names are object-level state, so a
 * second call replaces the first call's dialog and date.
 */
package com.jalvador.converged.util

import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

object PDFUtils {

    private const val TAG = "PDFTools"
    private const val PDF_MIME_TYPE = "application/pdf"
    private const val HTML_MIME_TYPE = "text/html"
    /**
     * Prepended to the encoded PDF URL in openPDFThroughGoogleDrive to build the viewer link.
     */
    private const val GOOGLE_DRIVE_PDF_READER_PREFIX = "http://drive.google.com/viewer?url="
    /**
     * Assigned only in the onPreExecute step of the two download methods, so the receiver and
     * poller in createDownloadRequest must not run before one of them. Its isShowing flag also
     * marks the download as not yet handled.
     */
    private lateinit var progress: ProgressDialog
    /**
     * This is set by downloadAndOpenPDFForHistory and cleared by downloadAndOpenPdf. While it is non-null, getFileInfo builds
     * the default name from it instead of the time.
     */
    private var date: String? = null

    fun showPDFUrl(context: Context, pdfUrl: String) {
        if (!isPDFSupported(context)) {
            askToOpenPDFThroughGoogleDrive(context, pdfUrl)
        }
    }

    /**
     * Called by downloadAndOpenPdf when no file name could be resolved.
     */
    interface PDFUtilsListener {
        fun onError()
    }

    fun downloadAndOpenPdf(
        scope: CoroutineScope,
        context: Context,
        pdfUrl: String,
        listener: PDFUtilsListener? = null
    ) {

        // onPreExecute runs on the scope's dispatcher before the IO work, and clearing date makes
        // getFileInfo fall back to a timestamp-based name.
        executeAsyncTask(scope,
            onPreExecute = {
                date = null
                progress = ProgressDialog.show(
                    context, context.getString(R.string.app_name), context.getString(
                        R.string.pdf_show_local_progress_content
                    ), true
                )
            },
            doInBackground = {  // runs in background thread without blocking the Main Thread
                getFileInfo(pdfUrl) ?: ""
            },
            onPostExecute = {
                if (it.isEmpty()) {
                    // An empty string means getFileInfo returned null after an IOException, so
                    // there is no file name to download to.
                    progress.dismiss()
                    listener?.onError()
                } else {
                    // This is the same folder createDownloadRequest writes to, so a file with the
                    // resolved name that is already there is opened without downloading again.
                    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), it)
                    if (file.exists()) {
                        progress.dismiss()
                        // getFileInfo throws IllegalArgumentException unless a FileProvider with
                        // this authority is configured to cover the Downloads folder.
                        val uri: Uri = FileProvider.getUriForFile(context,
                            "com.jalvador.android.youraccount.provider", file)
                        openPDF(context, uri)
                    } else {
                        // The progress dialog stays open here and is closed later by the receiver
                        // or the poller.
                        createDownloadRequest(pdfUrl, context, it, file)
                    }
                }
            }
        )
    }

    /**
     * Works like downloadAndOpenPdf, except that passedDate names the file when the server sends
     * no name (passedDate "X" gives "VM Bill-X.pdf") and failures go to showError.
     */
    fun downloadAndOpenPDFForHistory(scope: CoroutineScope, context: Context, pdfUrl: String, passedDate: String) {
        executeAsyncTask(scope,
            onPreExecute = {
                date = passedDate
                progress = ProgressDialog.show(
                    context, context.getString(R.string.app_name), context.getString(
                        R.string.pdf_show_local_progress_content
                    ), true
                )
            },
            doInBackground = {  // runs in background thread without blocking the Main Thread
                getFileInfo(pdfUrl) ?: ""
            },
            onPostExecute = {
                if (it.isEmpty()) {
                    progress.dismiss()
                    showError(context)
                    // Returns from the onPostExecute lambda only.
                    return@executeAsyncTask
                }
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), it)
                Log.e(TAG, "File Path:$file")
                if (file.exists()) {
                    progress.dismiss()
                    val uri: Uri = FileProvider.getUriForFile(context,
                        "com.jalvador.android.youraccount.provider", file)
                    openPDF(context, uri)
                } else {
                    createDownloadRequest(pdfUrl, context, it, file)
                }
            }
        )
    }

    /**
     * The destination matches the File the caller checked, so the file reference passed in points
     * at the finished download.
     */
    internal fun createDownloadRequest(
            url: String,
            context: Context,
            fileName: String,
            file: File
    ) {

        val request = DownloadManager.Request(Uri.parse(url))
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, i: Intent) {
                // If the poller has already dismissed the dialog after a pause or failure, this
                // broadcast is ignored.
                if( progress.isShowing ) {
                    // Unregistering first means a later completion broadcast cannot run this block
                    // again.
                    ctx.unregisterReceiver(this)
                    progress.dismiss()
                    // A missing extra gives -1, which matches no row, so only the dialog is
                    // closed.
                    val id:Long = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    val query = DownloadManager.Query().setFilterById(id)
                    val c = downloadManager.query(query)

                    if (c.moveToFirst()) {
                        val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        // Other statuses only unregister the receiver and close the dialog.
                        when(status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                val uri: Uri = FileProvider.getUriForFile(ctx,
                                    "com.jalvador.android.youraccount.provider", file)
                                openPDF(ctx, uri)
                            }
                            DownloadManager.STATUS_FAILED -> {
                               showError(ctx)
                            }
                        }
                    }
                    c.close()
                }
            }
        }

        // Registered before enqueueing so that a fast completion broadcast is not missed.
        context.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val downloadID = downloadManager?.enqueue(request)
        // The first status check happens 2000 ms after enqueueing.
        downloadID?.let { checkStatus(context, it, downloadManager, onDownloadComplete) }
    }

    // Polls the download every two seconds while it is running and reports a paused or failed download
    private fun checkStatus(context: Context, downloadID: Long, downloadManager: DownloadManager, onDownloadComplete: BroadcastReceiver) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        val handler = Handler()
        handler.postDelayed(
            {
                val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadID))
                if (cursor.moveToFirst()) {
                    when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_RUNNING -> {
                            // Only a running download reschedules; a pending or successful status
                            // ends polling and leaves the outcome to the receiver.
                            checkStatus(context, downloadID, downloadManager, onDownloadComplete)
                        }
                        DownloadManager.STATUS_PAUSED,
                        DownloadManager.STATUS_FAILED -> {
                            // Same guard as the receiver, so the error is shown at most once per
                            // dialog.
                            if (progress.isShowing) {
                                context.unregisterReceiver(onDownloadComplete)
                                progress.dismiss()
                                showError(context)
                            }
                        }
                    }
                }
                // Closed whether or not a row was found.
                cursor.close()
            },
            2000)
    }

    /**
     * A dialog fragment is shown when the context leads to a FragmentActivity, and a toast
     * otherwise.
     */
    internal fun showError(context: Context) {
        val errorFragment =
            ServerErrorDialogFragment.newInstance(ErrorResponse(ErrorCode.HTTP500), null)
        val fragmentManager = getFragmentManager(context)
        if (fragmentManager == null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
        } else {
            errorFragment.show(fragmentManager, "ErrorDialog")
        }
    }

    /**
     * This walks down ContextThemeWrapper base contexts until it reaches a FragmentActivity. Any other
     * context gives null.
     */
    fun getFragmentManager(context: Context?): FragmentManager? {
        if (context is FragmentActivity) {
            return context.supportFragmentManager
        } else if (context is ContextThemeWrapper) {
            val themeWrapper = context as ContextThemeWrapper?
            return getFragmentManager(themeWrapper!!.baseContext)
        }
        return null
    }

    /**
     * onPreExecute and onPostExecute run on the scope's dispatcher, and only doInBackground is
     * moved to Dispatchers.IO; the launched Job is returned.
     */
    private fun <R>  executeAsyncTask(
            scope: CoroutineScope,
            onPreExecute: () -> Unit,
            doInBackground: () -> R,
            onPostExecute: (R) -> Unit) = scope.launch {
        onPreExecute()
        val result = withContext(Dispatchers.IO) {
            doInBackground()
        }
        onPostExecute(result)
    }

    private fun isPDFSupported(context: Context): Boolean {
        // The file need not exist, because it only gives the query a file URI with the PDF type.
        val testFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test.pdf")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.fromFile(testFile), PDF_MIME_TYPE)
        }
        val resolvedActivityList =
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // True when at least one activity can handle a PDF view intent.
        return resolvedActivityList.size > 0
    }

    private fun askToOpenPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage("")
            .setPositiveButton("YES", DialogInterface.OnClickListener { dialog, id -> openPDFThroughGoogleDrive(context, pdfUrl) })
            .setNegativeButton("NO", null)
            .setTitle("Open with Google Drive?")

        val dialog = builder.create()
        dialog.show()
    }

    private fun openPDFThroughGoogleDrive(context: Context, pdfUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Encoding keeps the PDF URL's own query characters apart from the viewer's, so
            // "a?b=c" becomes "a%3Fb%3Dc".
            setDataAndType(Uri.parse(GOOGLE_DRIVE_PDF_READER_PREFIX + Uri.encode(pdfUrl)), HTML_MIME_TYPE)
        }
        context.startActivity(intent)
    }

    /**
     * Makes a blocking network request, so callers run it on the IO dispatcher; only params[0] is
     * read. Returns the name from the Content-Disposition header, a default name, or null on
     * IOException.
     */
    internal fun getFileInfo(vararg params: String): String? {
        var fName:String?
        try {
            val url = URL(params[0])
            val con = url.openConnection() as HttpURLConnection
            con.connect()
            con.instanceFollowRedirects = false
            val rawName = con.getHeaderField("Content-Disposition")
            con.disconnect()
            // Reads the shared date field, which the caller sets before this runs.
            val defaultName = if (date == null) "VM Bill-" + System.currentTimeMillis() + ".pdf" else "VM Bill-$date.pdf"
            fName = if ( rawName == null) {
                defaultName
            } else {
                // For attachment; filename="bill.pdf" the split gives two parts, and the second,
                // with quotes removed and trimmed, becomes bill.pdf; a header without filename=
                // gives one part and falls back to defaultName.
                val rawName1 = rawName.split("filename=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val headerName = rawName1.getOrNull(1)?.replace("filename=", "")?.replace("\"", "")?.trim { it <= ' ' } ?: defaultName
                // Keeps only the text after the last slash or backslash, so "../x/bill.pdf"
                // becomes "bill.pdf" and the name cannot point outside the Downloads folder.
                val baseName = headerName.substringAfterLast('/').substringAfterLast('\\')
                if (baseName == "." || baseName == "..") defaultName else baseName
            }
        } catch (e: IOException) {
            // MalformedURLException is an IOException, so a malformed URL also ends here and
            // returns null.
            AnalyticsTracker.logException(e)
            fName = null
        }
        return fName
    }

    fun openPDF(context: Context, localUri: Uri) {
        if(isPDFSupported(context)) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Lets the chosen viewer read the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(localUri, PDF_MIME_TYPE)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(intent)
        } else {

            try {
                // With no PDF viewer, a Play Store search for "PDF" is opened, and the catch
                // covers devices with no app for market: links.
                Toast.makeText(context, "Please install an app to view the Latest Bill PDF", Toast.LENGTH_LONG).show()
                val viewIntent1 = Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://search?q=" + "PDF" ))
                context.startActivity(viewIntent1)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "Google Play Store is not installed", Toast.LENGTH_LONG).show()
            }

        }
    }
}
