/*
 * Packages the app's encrypted log files into an in-memory zip of plaintext lines and uploads it
 * on a background thread, reporting the outcome through an Executor callback. sendLogToServer
 * reads the log path from preferences and calls zip, which decrypts the current file and its ".1"
 * rollover with the key and IV from SecureLogUtil. It then hands the bytes and a generated export
 * name to CommunicationManager. The status comes from the signed upload response, and on success
 * the logs can be cleared and logging reconfigured. buildFileNameByFormat also stores a fresh
 * support id, which the callback later reads back from preferences.
 */
package syvania.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import com.google.gson.Gson;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.DecoderException;

import syvania.CalleRenApplicationContext;
import syvania.access.PreferenceMgr;
import syvania.beans.BaseResponse;
import syvania.beans.UploadLogFileRequest;
import syvania.communication.CommunicationManager;
import syvania.communication.NetworkException;
import syvania.data.DataCenter;
import syvania.util.AppUtils;
import syvania.util.FileUtils;
import syvania.util.JWSUtil;
import syvania.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogReporter {

    private final static Logger logger = LoggerFactory.getLogger(LogReporter.class);
    private static final String TAG = "LogReporter";

    /**
     * Leading part of the export file name built in buildFileNameByFormat.
     */
    private static final String EXPORTED_LOG_FILENAME_PREFIX = "android_";

    /**
     * Buffer size for the BufferedInputStream wrapped around each decrypted log file in zip.
     */
    private static final int OUTPUT_BUFFER_SIZE = 10240;

    /**
     * Outcome passed to the Executor; FAILED is the default whenever no other case applies.
     */
    public enum SendStatus {
        FILE_NOT_EXISTS,
        SENT,
        FAILED,
        NO_NETWORK,
        DEVICE_UNPAIRED
    }

    /**
     * Called exactly once per sendLogToServer, on the worker thread rather than the caller's
     * thread, with the status and the support id currently stored in preferences.
     */
    public interface Executor {
        void execute(SendStatus result, String supportId);
    }

    /**
     * Returns at once; the file check, zipping, upload and response parsing all run on a new
     * thread, and the executor receives the result there. When deleteEvents is true, a successful
     * send also removes the log files and reloads the logging setup.
     */
    public void sendLogToServer(final Context context, final DataCenter dataCenter, final boolean deleteEvents, final boolean addSecurityHeaders, final Executor executor) {
        Thread logsThread = new Thread(new Runnable() {
            @Override
            public void run() {

                CalleRenApplicationContext calleRenApplicationContext = CalleRenApplicationContext.getInstance();
                String logFileName = PreferenceMgr.getLogFileName(context);
                // Stays FAILED when the upload returns null, the response cannot be parsed, or the
                // server status is neither 0 nor -21.
                SendStatus result = SendStatus.FAILED;
                File logFile = new File(logFileName);
                if (logFile.exists()) {
                    try {

                        CommunicationManager communicationManager = new CommunicationManager(context, dataCenter);

                        // Splits the stored path into its directory, keeping the trailing
                        // separator, and the file name, e.g. "/x/logs/app.log" gives "/x/logs/"
                        // and "app.log"; with no separator the directory is "".
                        int index = logFileName.lastIndexOf(File.separator) + 1;
                        String path = logFileName.substring(0, index);
                        String zipFileName = logFile.getName() + ".zip";
                        // The zip is built only in memory and passed to uploadLogFile as bytes.
                        ByteArrayOutputStream zip = zip(path, logFile.getName(), zipFileName, context);
                        boolean isZipCreated = zip != null;
                        Log.d(TAG, "ZIP Log file created " + isZipCreated);

                        if (isZipCreated) {
                            UploadLogFileRequest request = new UploadLogFileRequest();
                            request.setLocalLogFileName(path + zipFileName);
                            // Building the name also stores a new support id, before the upload,
                            // so the callback reports this id even if the upload then fails.
                            request.setExportFileName(buildFileNameByFormat(context));
                            String uploadLogFileResponse = communicationManager.uploadLogFile(context, request, addSecurityHeaders, zip);
                            if (uploadLogFileResponse != null) {
                                try {
                                    // The response is a JWT whose body segment is Base64 text; it
                                    // is decoded to JSON and mapped to BaseResponse to read the
                                    // status code.
                                    String baseResponseStrJSON = JWSUtil.getBodyFromJwt(uploadLogFileResponse);
                                    byte[] baseResponseStrJSONByte = Base64.decode(baseResponseStrJSON, Base64.NO_WRAP);
                                    baseResponseStrJSON = new String(baseResponseStrJSONByte);
                                    Gson gson = new Gson();
                                    BaseResponse baseResponse = gson.fromJson(baseResponseStrJSON, BaseResponse.class);
                                    int responseStatus = baseResponse.getResponseStatus();
                                    logger.info("flow=\"SEND_LOGS\", message=\"responseStatus=" + responseStatus + "\"");
                                    if (responseStatus == 0) {
                                        result = SendStatus.SENT;
                                    } else if (responseStatus == -21) {
                                        result = SendStatus.DEVICE_UNPAIRED;
                                    }
                                } catch (RuntimeException e) {
                                    // Malformed JWT, Base64 or JSON leaves the result FAILED
                                    // instead of ending the thread with an exception.
                                    logger.error("message=\"Cannot parse upload response\"", e);
                                }
                            }
                        }
                        // Cleanup happens only after a confirmed send, so logs survive any failure
                        // for a later retry.
                        if (SendStatus.SENT == result) {

                            if (deleteEvents) {
                                // Passing true reruns the logging configuration after the files
                                // are removed.
                                clearLogFiles(context, true);
                            }

                            // Removes any zip file at the path recorded in the request; whether it
                            // existed is only logged.
                            if (new File(path + zipFileName).delete()) {
                                Log.v(TAG, "ZIP Log file deleted after sending to server");
                            } else {
                                Log.v(TAG, "ZIP Log file did not deleted after sending to server");
                            }
                        }
                    } catch (NetworkException e) {
                        // A NetworkException from creating the CommunicationManager or from the
                        // upload maps to NO_NETWORK and skips all cleanup.
                        result = SendStatus.NO_NETWORK;
                    }
                } else {
                    result = SendStatus.FILE_NOT_EXISTS;
                }

                // Reached on every path, including FILE_NOT_EXISTS, so callers always get exactly
                // one callback.
                executor.execute(result, calleRenApplicationContext.getPreferenceManager().getSupportId(context));

                logger.info("message=\"starting new log file\"");
            }
        });
        logsThread.start();
    }

    /**
     * Removes the active log file and its rolled copies with index 0 and 1, for example "app.log",
     * "app.0.log" and "app.1.log". Every ".log" in the path is replaced, not only the suffix. Errors are logged
     * and never thrown.
     */
    public static void clearLogFiles(Context context, boolean rereadSettings) {
        try {
            String logFileName = PreferenceMgr.getLogFileName(context);
            FileUtils.removeFile(logFileName);
            for (int index = 0; index <= 1; index++) {
                FileUtils.removeFile(logFileName.replace(".log", "." + String.valueOf(index) + ".log"));
            }
            if (rereadSettings) {
                // Rebuilds the logging configuration after the files are gone;
                // SecureLogUtil.getKey passes false here.
                ConfigureLogBack.configure(context);
            }
        } catch (Exception e) {
            logger.error("message=\"Cannot clearLogFiles\"", e);
        }
    }

    /**
     * Builds the export name as
     * android_<release>_<model>_<version>_[<fingerprint>_]<yyMMddHHmmss>_<supportId>.zip. For
     * example, release "13", model "Pixel 7" and version "2.1" without a fingerprint give
     * "android_13_Pixel_7_2.1_<timestamp>_000000042.zip".
     */
    private String buildFileNameByFormat(Context context) {

        SimpleDateFormat todaysDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);

        String fileName;
        // The fingerprint segment is added only when this returns non-null.
        String encDeviceBase64Fp = Util.getBase64DeviceFp(context);
        String todaysDate = todaysDateFormat.format(new Date());
        String supportId = generateRandomSupportId();


        CalleRenApplicationContext.getInstance().getPreferenceManager().setSupportId(context, supportId);

        fileName = EXPORTED_LOG_FILENAME_PREFIX + Build.VERSION.RELEASE + "_" + Build.MODEL.replace(" ", "_") + "_" + AppUtils.getVersionName(context) + "_" +
                (encDeviceBase64Fp == null ? String.format("%s_%s.zip", todaysDate, supportId) : String.format("%s_%s_%s.zip", encDeviceBase64Fp, todaysDate, supportId));

        return fileName;
    }

    @SuppressLint("DefaultLocale")
    private String generateRandomSupportId() {
        // The bound is exclusive, so the value is 0 to 999,999,999; "%09d" pads it to nine digits,
        // e.g. 42 becomes "000000042".
        int supportId = new Random().nextInt(1000000000);
        return String.format("%09d", supportId);
    }

    public static boolean isLogFileAvailable(Context context) {
        String logFile = PreferenceMgr.getLogFileName(context);
        return new File(logFile).exists();
    }

    /**
     * Returns the zip bytes, writing each log file as decrypted text rather than as its stored
     * form. Files that are missing or fail to decrypt are skipped, and the stream is returned even
     * after an I/O error.
     */
    private ByteArrayOutputStream zip(String path, String fileName, String zipFileName, Context context) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ZipOutputStream out = null;

            String logFileName = fileName;

            String fullLogFileName = path + zipFileName;

            try {

                Log.d(TAG, "Prepare to zip. path " + path + " fileName: " + fileName + " zip: " + zipFileName + " fullLogFileName: " + fullLogFileName);

                out = new ZipOutputStream(new BufferedOutputStream(byteArrayOutputStream));

                // Index 0 is the active file and index 1 its first rollover; other rolled files
                // are not included.
                int fileBase = 0;
                while (fileBase <= 1) {

                    String zipEntryName = fileName;

                    if (fileBase > 0) {
                        // For index 1, "app.log" becomes "app.1.log" with entry name "1_app.1",
                        // text up to the last dot with the index as prefix; index 0 keeps
                        // "app.log" as both file and entry name.
                        logFileName = fileName.replace(".log", "." + new String(Integer.valueOf(fileBase).toString()) + ".log");
                        zipEntryName = String.format(Locale.US, "%d_%s", fileBase, logFileName.substring(0, logFileName.lastIndexOf(".")));
                    }

                    BufferedInputStream origin = null;
                    try {
                        // Absent files produce no zip entry at all.
                        if (new File(path + logFileName).exists()) {
                            out.putNextEntry(new ZipEntry(zipEntryName));

                            try {

                                // Each file gets a fresh cipher started with the same stored key
                                // and IV, matching files encrypted from their start with that IV.
                                Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
                                cipher.init(Cipher.DECRYPT_MODE, SecureLogUtil.getKey(CalleRenApplicationContext.getInstance().getApplicationContext()),
                                        new IvParameterSpec(SecureLogUtil.getIv(CalleRenApplicationContext.getInstance().getApplicationContext())));


                                // The file holds URL-safe Base64 text of the ciphertext, so it is
                                // Base64-decoded first and then AES-decrypted.
                                Base64InputStream base64InputStream = new Base64InputStream(new FileInputStream(path + logFileName), Base64.URL_SAFE);
                                CipherInputStream cipherInputStream = new CipherInputStream(base64InputStream, cipher);
                                origin = new BufferedInputStream(cipherInputStream, OUTPUT_BUFFER_SIZE);

                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(cipherInputStream));
                                String strLine;
                                // The disabled flag is checked for every line: when enabled every
                                // line is kept, when disabled only lines containing
                                // "log_level=ERROR". Line endings become "\n", and bytes use the
                                // platform default charset.
                                while ((strLine = bufferedReader.readLine()) != null) {
                                    // the non disabled way
                                    if (!CalleRenApplicationContext.getInstance().getPreferenceManager().isAppDisabled(context)) {
                                        out.write((strLine + "\n").getBytes());
                                    }
                                    // the disabled way
                                    else if (CalleRenApplicationContext.getInstance().getPreferenceManager().isAppDisabled(context)
                                            && strLine.contains("log_level=ERROR")) {
                                        out.write((strLine + "\n").getBytes());
                                    }
                                }

                                out.closeEntry();
                                Log.d(TAG, "Add new ZipEntry. logFileName: " + logFileName + " zipEntryName: " + zipEntryName);

                            } catch (NoSuchAlgorithmException e) {
                                // Crypto setup errors are logged and the loop moves on to the next
                                // file.
                                logger.error("message=\"NoSuchAlgorithmException\"", e);
                            } catch (NoSuchPaddingException e) {
                                logger.error("message=\"NoSuchPaddingException\"", e);
                            } catch (InvalidAlgorithmParameterException e) {
                                logger.error("message=\"InvalidAlgorithmParameterException\"", e);
                            } catch (InvalidKeyException e) {
                                logger.error("message=\"InvalidKeyException\"", e);
                            } catch (DecoderException e) {
                                logger.error("message=\"DecoderException\"", e);
                            } finally {
                                FileUtils.closeStream(origin);
                            }
                        }
                    } finally {
                        // Incremented in finally so the counter advances however the body exits.
                        fileBase++;
                    }
                }

            } catch (FileNotFoundException e) {
                // Either error stops zipping; the partly filled buffer is still returned below.
                Log.e(TAG, "Can not find file " + fullLogFileName);
            } catch (IOException e) {
                Log.e(TAG, "Can not zip file " + fullLogFileName + " Reason: " + e.getMessage());
            } finally {
                // Closing finishes the zip directory and flushes the BufferedOutputStream into the
                // byte buffer; before this the bytes are incomplete.
                FileUtils.closeStream(out);
            }
            return byteArrayOutputStream;
    }
}
