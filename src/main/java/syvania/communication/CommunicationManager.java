/*
 * Builds, signs and sends JSON requests to a data-center server over HttpURLConnection, turns the
 * replies into typed response bodies, and uploads log data as a signed POST. The public entry
 * points (sendSyncRequest, the sendAsyncRequest overloads and uploadLogFile) attach a meta header
 * with device and network details and, where asked, a security header with an OTP, device identity
 * and an optional location. They then resolve the URL from the data center and hand off to the
 * private sendRequest or uploadFile. sendRequest can JWS-sign the body and applies public-key
 * pinning through prepareSecureConnection. It then reads a reply that may be gzipped and verifies
 * the reply's signature before Gson parsing. Asynchronous requests share one static single-thread
 * executor, so they run one at a time in submission order, and they check a synchronized cancel
 * flag before and after the network call.
 */
package syvania.communication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import com.accells.util.EnvironmentProxyHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import syvania.CalleRenApplicationContext;
import syvania.accellsutils.AccellsParams;
import syvania.accellsutils.SignatureUtil;
import syvania.access.PreferenceMgr;
import syvania.beans.BaseRequest;
import syvania.beans.CommonRequest;
import syvania.beans.CommonResponse;
import syvania.beans.GetAuthenticationTokenInfoRequest;
import syvania.beans.LocationHeader;
import syvania.beans.MetaHeader;
import syvania.beans.PingRequest;
import syvania.beans.PingResponse;
import syvania.beans.Request;
import syvania.beans.Response;
import syvania.beans.SecurityHeader;
import syvania.beans.SkippedFieldExclusionStrategy;
import syvania.beans.UploadLogFileRequest;
import syvania.data.DataCenter;
import syvania.secure.PingIDSSLSocketFactory;
import syvania.stats.NetworkCollector;
import syvania.util.AccellsConstants;
import syvania.util.AppUtils;
import syvania.util.FileUtils;
import syvania.util.JWSUtil;
import syvania.util.NetworkUtils;
import syvania.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance can only be created while a network is available; its optional DataCenter takes
 * precedence over the one stored in preferences for every URL it builds.
 */
public class CommunicationManager {

    private static final int MAX_BUFFER_SIZE = 1048576;

    /**
     * Sent as the apiVersion of every meta header built by createMetaHeader.
     */
    public static final String API_VERSION = "16.0";

    private static final String CONNECTION_URL_FORMAT = "%s://%s/%s/%s";
    private static final String BASE_CONNECTION_URL_FORMAT = "%s://%s/%s/";
    private static final String BOUNDARY = "0xKhTmLbOuNdArY";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int THREAD_POOL_SIZE = 1;
    /**
     * Thirty minutes in milliseconds (30 × 60 × 1000); getCurrentLocation subtracts it from the
     * current time to get the oldest location fix it accepts.
     */
    private static final int HALF_HOUR = 1800000;

    public static final String APPLICATION_JSON = "application/json";
    /**
     * Marks the networksInfo value in the meta header as Base64 text.
     */
    public static final String PREFIX_BASE_64 = "base64:";
    private static final Logger logger = LoggerFactory.getLogger(CommunicationManager.class);

    private static final DateFormat TIME_STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault());

    /**
     * Static, so every CommunicationManager instance queues its asynchronous requests on the same
     * single worker thread, and a slow request delays every later one.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    /**
     * Read and written only through the synchronized isCanceled and setCanceled, so a change made
     * on one thread is seen by tasks running on the executor thread.
     */
    private boolean canceled = false;
    /**
     * When null, the convenience sendRequest uses a 20000 ms read timeout.
     */
    private Integer connectionReadTimeout = null;
    private boolean pingCheck = true;
    /**
     * Null unless given to the first constructor; getBaseConnectionUrl and getDataCenter use it
     * ahead of the data center stored in preferences.
     */
    private DataCenter dataCenter = null;

    /**
     * Fails fast with NetworkException when NetworkUtils reports no connection; connectivity is
     * checked only here, not again for each request.
     */
    public CommunicationManager(Context context, DataCenter dataCenter) throws NetworkException {
        this.dataCenter = dataCenter;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            logger.info("message=\"No network connection\"");
            throw new NetworkException("No network connection");
        }
    }

    /**
     * Leaves dataCenter null, so every URL is resolved from the data center stored in preferences,
     * or from DataCenter.US for unsecured requests.
     */
    public CommunicationManager(Context context) throws NetworkException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            logger.info("message=\"No network connection\"");
            throw new NetworkException("No network connection");
        }
    }

    /**
     * Puts the JSON meta header and, when includeSecurityHeader is true, the JSON security header
     * into HTTP request headers, then sets the signature header. The signature covers the meta
     * header, the security header and a checksum of the body. The body is taken from file or, when
     * file is null, from os. The security header is therefore signed even when it is not sent.
     * With no private key, the signature header is the literal no_signature.
     */
    private void addHeaders(Context context, HttpURLConnection urlConnection, File file,
                            ByteArrayOutputStream os,
                            boolean includeSecurityHeader) throws IOException, NoSuchAlgorithmException, SignatureException, NoSuchProviderException, InvalidKeyException, InvalidKeySpecException {
        // setPP is false here, so the security header for uploads never carries a location;
        // creating it still generates a fresh OTP and sends the OTP-changed broadcast.
        SecurityHeader localSecurityHeader = createSecurityHeader(context, false);

        String securityHeaderStr = localSecurityHeader.toJsonString();
        String metaHeaderStr = createMetaHeader(context).toJsonString();
        if (includeSecurityHeader) {
            urlConnection.setRequestProperty("sheader", securityHeaderStr);
        }
        urlConnection.setRequestProperty("mheader", metaHeaderStr);

        String base64Signature = "";
        urlConnection.setRequestProperty("signature", base64Signature);

        PrivateKey privateKey = Util.getPrivateKey(context);
        if (privateKey == null) {
            base64Signature = "no_signature";
        } else {
            byte[] fileData = null;
            BufferedInputStream bis = null;

            // The file takes priority over os; when both are null, fileData stays null and that
            // null is what gets passed to the checksum.
            if (file != null) {
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    fileData = FileUtils.toByteArray(bis);
                } catch (IOException localIOException) {
                    // Closes the stream only on failure and rethrows, so the upload aborts instead
                    // of signing a partial body.
                    logger.error("message=\"Reading file content FAILED\"", localIOException);
                    if (bis != null) {
                        FileUtils.closeStream(bis);
                    }
                    throw localIOException;
                }
            } else if (os != null) {
                fileData = os.toByteArray();
            }

            byte[] fileHeader = SignatureUtil.createChecksumOfString(fileData);
            byte[] metaHeader = metaHeaderStr.getBytes();
            byte[] securityHeader = securityHeaderStr.getBytes();

            // Concatenates in a fixed order: meta header bytes, then security header bytes, then
            // the body checksum. For example, a 300-byte meta header and a 200-byte security
            // header put the security header at offset 300 and the checksum at offset 500;
            // changing the order yields a different signature.
            byte[] mergedData = new byte[metaHeader.length + securityHeader.length + fileHeader.length];
            System.arraycopy(metaHeader, 0, mergedData, 0, metaHeader.length);
            System.arraycopy(securityHeader, 0, mergedData, metaHeader.length, securityHeader.length);
            System.arraycopy(fileHeader, 0, mergedData, metaHeader.length + securityHeader.length, fileHeader.length);

            // Signed with SHA-256 using the device private key; the result replaces the signature
            // header below.
            base64Signature = SignatureUtil
                    .signMessage(SignatureUtil.SupportedSignatureAlgorithm.SIGNATURE_ALGORITHM_SHA256,
                            mergedData, privateKey);
        }

        urlConnection.setRequestProperty("signature", base64Signature);
    }

    /**
     * Copies latitude, longitude, altitude and accuracy; a null location gives a null header,
     * which createSecurityHeader stores as is.
     */
    private static LocationHeader createLocationHeader(Location paramLocation) {
        LocationHeader locationHeader = null;

        if (paramLocation != null) {
            locationHeader = new LocationHeader();
            locationHeader.setLatitude(paramLocation.getLatitude());
            locationHeader.setLongitude(paramLocation.getLongitude());
            locationHeader.setAltitude(paramLocation.getAltitude());
            locationHeader.setAccuracy(paramLocation.getAccuracy());
        }

        return locationHeader;
    }

    /**
     * Static and rebuilt for each request, so it reflects the device state at send time. That
     * state covers OS, model, hosting app, locale, root and lock-screen status. When there is an
     * active network, it also covers the network type and the collected network details.
     */
    public static MetaHeader createMetaHeader(Context context) {
        MetaHeader localMetaHeader = new MetaHeader();

        localMetaHeader.setApiVersion(API_VERSION);
        localMetaHeader.setSdkVersion("1.5(4075)");

        localMetaHeader.setOsVersion(AppUtils.getAndroidVersion());

        localMetaHeader.setDeviceType("Android");

        localMetaHeader.setVendor(Build.MANUFACTURER);
        String model = Build.MODEL;
        localMetaHeader.setModel(model);
        // Brand and model joined by a space; brand X and model Y give "X Y".
        localMetaHeader.setPrettyDeviceModel(Build.BRAND + ' ' + model);

        localMetaHeader.setAppId(CalleRenApplicationContext.getInstance().getApplicationId());
        localMetaHeader.setHostingAppName(AppUtils.getApplicationName(CalleRenApplicationContext.getInstance().getApplicationContext()));
        localMetaHeader.setHostingAppVersion(AppUtils.getApplicationVersionAndBuild(CalleRenApplicationContext.getInstance().getApplicationContext()));
        localMetaHeader.setHostingAppPackageId(AppUtils.getApplicationPackageId(context));

        Locale locale = Locale.getDefault();
        // Language and country joined by a hyphen; en and US give en-US, and a locale with no
        // country gives a value ending in a bare hyphen such as en-.
        localMetaHeader.setLocale(locale.getLanguage() + '-' + locale.getCountry());

        boolean rooted = CalleRenApplicationContext.getInstance().getPreferenceManager().isRooted(context);
        localMetaHeader.setRooted(rooted);

        boolean deviceLocked = Util.isLockScreenSecured(context);
        localMetaHeader.setDeviceLocked(deviceLocked);

        AccellsParams.NetworkType networkType = NetworkUtils.getActiveNetworkType(context);

        // Network details are collected only when an active network type is known; otherwise
        // networkType and networksInfo both stay unset.
        if (networkType != null) {
            localMetaHeader.setNetworkType(networkType.getName());

            Date startCollectionTime = new Date();

            // NetworkCollector output is Base64-encoded and prefixed with base64:, and the time
            // the collection takes is logged at debug level.
            String networksInfo = PREFIX_BASE_64 + Util.encodeBase64(NetworkCollector.collect(context));
            localMetaHeader.setNetworksInfo(networksInfo);

            Date endCollectionTime = new Date();

            logger.debug("message=\"Network stats collecting time: "
                    + (endCollectionTime.getTime() - startCollectionTime.getTime()) + "\"");

        }
        return localMetaHeader;
    }

    /**
     * Builds the per-request security header: a freshly generated OTP passed through
     * EnvironmentProxyHelper.maskOtp, the Base64 device fingerprint, the stored device ID, a
     * timestamp and a timezone. A location no older than thirty minutes is added only when setPP
     * is true and fine-location permission is granted. Every call generates an OTP and broadcasts
     * the OTP-changed intent.
     */
    private SecurityHeader createSecurityHeader(Context context, boolean setPP) {
        PreferenceMgr pm = CalleRenApplicationContext.getInstance().getPreferenceManager();
        String deviceFp = Util.getBase64DeviceFp(context);
        String deviceId = pm.getDeviceID(context);
        Date date = new Date();

        SecurityHeader securityHeader = new SecurityHeader();
        String otpStr = Util.generateOtpStr(context, AccellsConstants.General.SECURITY_HEADER_OTP_NUM_OF_DIGITS);
        String otpStrModified = EnvironmentProxyHelper.getInstance().maskOtp(context, otpStr);
        securityHeader.setOtp(otpStrModified);
        securityHeader.setDeviceFp(deviceFp);
        securityHeader.setDeviceId(deviceId);

        Locale locale = Locale.getDefault();
        // For an Arabic default locale, the timestamp is formatted with English language data and
        // the same country; the timezone on the next line still uses the default locale.
        if (locale.getLanguage().equals("ar")) {
            locale = new Locale("en", locale.getCountry());
        }

        securityHeader.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale).format(date));
        // Pattern Z gives the RFC 822 offset, for example +0200 for two hours east of UTC.
        securityHeader.setTimezone(new SimpleDateFormat("Z", Locale.getDefault()).format(date));

        int response = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasAccessFineLocationPermission = (response == PackageManager.PERMISSION_GRANTED);

        // Both conditions are needed. Even then, getCurrentLocation may return null, which leaves
        // the location header null.
        if (hasAccessFineLocationPermission && setPP) {
            Location localLocation = getCurrentLocation(context);
            LocationHeader localLocationHeader = createLocationHeader(localLocation);
            securityHeader.setLocationHeader(localLocationHeader);
        }

        logger.info("message=\"CommunicationManager createSecurityHeader LOCAL_INTENT_OTP_IS_CHANGED\"");
        // Sent on every call after the OTP is generated, through LocalBroadcastManager, so only
        // receivers in this process get it.
        Intent localIntent = new Intent("com.pingidentity.pingid.otp.is.changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);

        return securityHeader;
    }

    /**
     * Scans every provider's last known fix. Fixes newer than paramLong compete on accuracy, and
     * the smallest accuracy value wins. A fix older than paramLong is kept only while no newer fix
     * has been taken (accuracy still Float.MAX_VALUE), and among those the latest wins. With
     * cutoff T, a gps fix at T+5s with accuracy 20 and a network fix at T+10s with accuracy 50
     * give the gps fix; if both were before T, the later one is returned. A fix exactly at T
     * matches neither branch.
     */
    private static Location getBestLocation(LocationManager paramLocationManager, long paramLong) {
        Iterator<String> providers = paramLocationManager.getAllProviders().iterator();
        long timestamp = Long.MIN_VALUE;
        float accuracy = Float.MAX_VALUE;
        Location location = null;

        while (providers.hasNext()) {

            String provider = providers.next();
            Location lastKnownLocation = null;

            // Permission is rechecked for each provider against the application context; without
            // it getLastKnownLocation is never called and the method returns null.
            int response = ContextCompat.checkSelfPermission(CalleRenApplicationContext.getInstance().getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            boolean access_fine_permission =  (response == PackageManager.PERMISSION_GRANTED);

            if (access_fine_permission) {
                lastKnownLocation = paramLocationManager.getLastKnownLocation(provider);
            }

            if (lastKnownLocation != null) {
                float currentAccuracy = lastKnownLocation.getAccuracy();
                long currentTimestamp = lastKnownLocation.getTime();
                // A newer fix replaces an earlier pick made from an older fix, because accuracy is
                // still Float.MAX_VALUE at that point.
                if (currentTimestamp > paramLong && currentAccuracy < accuracy) {
                    location = lastKnownLocation;
                    accuracy = currentAccuracy;
                    timestamp = currentTimestamp;
                }
                else if (currentTimestamp < paramLong && accuracy == Float.MAX_VALUE && currentTimestamp > timestamp) {
                    location = lastKnownLocation;
                    timestamp = currentTimestamp;
                }
            }
        }
        return location;
    }


    /**
     * Regular API requests go to the phone_access path of the resolved data center;
     * isUnsecuredRequest is false, so the US choice for unsecured requests does not apply.
     */
    private String getConnectionUrl(Context context) {
        return getBaseConnectionUrl(context, "phone_access", false);
    }

    /**
     * Returns the fix from getBestLocation only if it is not older than thirty minutes; an older
     * fallback fix is discarded here, so callers get either a recent fix or null.
     */
    private static Location getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // Cutoff is now minus 1800000 ms; at 12:00:00, any fix taken before 11:30:00 is rejected.
        long timestamp = calendar.getTimeInMillis() - HALF_HOUR;
        Location location = getBestLocation(locationManager, timestamp);

        if (location != null && location.getTime() < timestamp) {
            location = null;
        }

        return location;
    }

    /**
     * Chooses DataCenter.US for unsecured requests; otherwise it uses the instance's data center,
     * or the one stored in preferences when none was given. Throws IllegalArgumentException when
     * this yields no data center, so URL building and pinning fail before any connection is
     * opened.
     */
    private DataCenter getDataCenter(Context context, boolean isUnsecuredRequest) {
        DataCenter currentDataCenter = dataCenter;

        if (isUnsecuredRequest) {
            currentDataCenter = DataCenter.US;
        } else {
            PreferenceMgr preferenceManager = CalleRenApplicationContext.getInstance().getPreferenceManager();
            if (dataCenter == null) {
                currentDataCenter = preferenceManager.getDataCenter(context);
            }
        }

        if (currentDataCenter == null) {
            throw new IllegalArgumentException("DataCenter should be set, before we can use Connection Manager");
        }
        return currentDataCenter;
    }


    /**
     * Heartbeat requests use the apiHeartbeat path and may be unsecured, which selects
     * DataCenter.US when this instance has no data center.
     */
    private String getPingConnectionUrl(Context context, boolean isUnsecuredRequest) {
        return getBaseConnectionUrl(context, "apiHeartbeat", isUnsecuredRequest);
    }

    /**
     * The same flag chooses https over http in getBaseConnectionUrl and turns on public-key
     * pinning in prepareSecureConnection.
     */
    private boolean isSslEnabled(Context context) {
        return EnvironmentProxyHelper.getInstance().isSslEnabled(context, true);
    }

    /**
     * Posts an unsigned PingRequest without pinning, passing 6000 and 1000 ms timeouts to
     * sendRequest, and returns the HTTP status. The code starts as 503, so if sendRequest throws,
     * the finally block logs a failed heartbeat before the exception propagates.
     */
    private int sendPingRequest(Context context, boolean isUnsecuredRequest) throws Throwable {
        Request req = null;
        PingResponse response = null;
        int responseCode = HttpURLConnection.HTTP_UNAVAILABLE;

        logger.info("message=\"Checking Heartbeat\"");

        try {
            req = new PingRequest();
            String url = getPingConnectionUrl(context, isUnsecuredRequest);
            // The anonymous TypeToken subclass keeps the generic type CommonResponse<PingResponse>
            // available at runtime for Gson.
            TypeToken<CommonResponse<PingResponse>> pingResponseClass = new TypeToken<CommonResponse<PingResponse>>() {};
            Pair<Integer, PingResponse> pair = sendRequest(context, url, req,
                    pingResponseClass, null, 6000, 1000, false, isUnsecuredRequest, false);
            response = pair.second;
            responseCode = pair.first;
        } finally {
            if (HttpURLConnection.HTTP_OK == responseCode) {
                logger.info(String.format("message=\"Heartbeat OK. Timestamp=%s\"", new Date(response.getTimestamp())));
            } else {
                logger.info("message=\"Heartbeat FAILED\"");
            }
        }

        return responseCode;
    }

    /**
     * Defaults for regular API calls: signed body, pinning enforced, secured data center, and a
     * read timeout from connectionReadTimeout or 20000 ms.
     */
    private <T extends Response> Pair<Integer, T>
    sendRequest(Context context, String connectionUrlStr, Request req,
                TypeToken<CommonResponse<T>> responseType, PublicKey publicKey)
            throws Throwable {
        return sendRequest(context, connectionUrlStr, req, responseType, publicKey,
                10000, connectionReadTimeout != null ? connectionReadTimeout : 20000, true, false, true);
    }

    // this is used only for the log uploading
    private String uploadFile(Context context, String connectionUrlStr, String localFileName,
                              String remoteFileName, boolean isUnsecuredRequest, boolean includeSecurityHeader,
                              ByteArrayOutputStream os) {
        // Posts the bytes held in os as the request body, with the headers and signature from
        // addHeaders and the remote name in X-File-Name, and returns the server's reply text. A
        // failure while connecting or writing is logged, not thrown. The reply is still read
        // afterwards if a connection object exists. Null is returned when that read fails or the
        // ping check rejects the call.
        String responseStr = null;
        DataOutputStream localDataOutputStream = null;
        DataInputStream localDataInputStream = null;
        HttpURLConnection localHttpURLConnection = null;

        try {
            // The ping gate runs only when isPingCheck returns true; a non-200 heartbeat ends the
            // upload with null before any connection is opened.
            if (isPingCheck()) {
                int responseCode = sendPingRequest(context, isUnsecuredRequest);
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    return null;
                }
            } else {
                logger.debug("message=\"Ping check is ignore\"");
            }

            logger.info(String.format("message=\"Prepare to upload the [file='%s'] to server. remote filename='%s'\"",
                    localFileName, remoteFileName));

            localHttpURLConnection = (HttpURLConnection) new URL(connectionUrlStr).openConnection();

            // Applied right after openConnection and before any stream is requested; with SSL
            // enabled this installs the pinned socket factory.
            prepareSecureConnection(localHttpURLConnection, context);

            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setUseCaches(false);

            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            localHttpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;");
            localHttpURLConnection.setRequestProperty("X-File-Name", remoteFileName);

            File file = new File(localFileName);

            // file is passed as null, so the signature's body checksum comes from os, the same
            // bytes written below. All headers are set here, before getOutputStream opens the
            // connection.
            addHeaders(context, localHttpURLConnection, null, os, includeSecurityHeader);

            localDataOutputStream = new DataOutputStream(localHttpURLConnection.getOutputStream());

            // Writes the whole in-memory buffer as the body; a null os throws here, and the catch
            // below logs the upload as failed.
            os.writeTo(localDataOutputStream);
            localDataOutputStream.flush();
            logger.info("message=\"File uploaded to server\"");

        } catch (Throwable localThrowable) {
            logger.error(String.format("message=\"Uploading the file [path='%s'] to server FAILED\", \"msg=%s\"",
                    localFileName, localThrowable.getMessage()), localThrowable);
        } finally {
            FileUtils.closeStream(null);
            try {
                if (localDataOutputStream != null) {
                    localDataOutputStream.flush();
                    localDataOutputStream.close();
                }
            } catch (IOException localIOException) {
                logger.error("message=\"Can not close dos\"", localIOException);
            }
        }

        // getInputStream gives the server's reply; an error status makes it throw IOException,
        // which is logged and leaves the result null.
        if (localHttpURLConnection != null) {
            try {
                localDataInputStream = new DataInputStream(localHttpURLConnection.getInputStream());
                responseStr = FileUtils.readAll(localDataInputStream, true);
                logger.info("message=\"Response from server: " + responseStr + "\"");
            } catch (IOException localIOException) {
                logger.error("message=\"error: " + localIOException.getMessage() + "\"", localIOException);
            } finally {
                FileUtils.closeStream(localDataInputStream);
            }
        }

        return responseStr;
    }


    public String getBaseConnectionUrl(Context context, String path, boolean isUnsecuredRequest) throws IllegalArgumentException {
        DataCenter currentDataCenter = dataCenter;

        if (currentDataCenter == null) {
            currentDataCenter = getDataCenter(context, isUnsecuredRequest);
        }

        String hostName = currentDataCenter.getUrl();

        String maskedHostName = EnvironmentProxyHelper.getInstance().maskHierPartOfUrl(context, hostName);

        Boolean ssl = isSslEnabled(context);

        String connectionUrlStr;

        if (path == null) {
            connectionUrlStr = String.format(BASE_CONNECTION_URL_FORMAT, ssl ? "https" : "http",
                    maskedHostName, "pingid");
        } else {
            connectionUrlStr = String.format(CONNECTION_URL_FORMAT, ssl ? "https" : "http",
                    maskedHostName, "pingid", path);
        }

        return connectionUrlStr;
    }


    /**
     * Polled by async tasks at three points: before the optional ping, after it, and after the
     * server call.
     */
    public synchronized boolean isCanceled() {
        return canceled;
    }
    /**
     * Every ping branch in this class runs only when this returns true.
     */
    public synchronized boolean isPingCheck() {
        return false;
    }
    /**
     * When SSL is enabled, decodes the data center's main and backup public keys from Base64. It
     * then installs a PingIDSSLSocketFactory built from them, so the TLS handshake goes through
     * that factory. The cast requires an HTTPS connection; getBaseConnectionUrl uses the same
     * isSslEnabled flag to choose https. Callers invoke it right after openConnection.
     */
    public void prepareSecureConnection(HttpURLConnection urlConnection, Context context) throws NoSuchAlgorithmException, KeyManagementException {

        Boolean isDeepInspectionEnabled = isSslEnabled(context);

        if (isDeepInspectionEnabled) {
            logger.info("message=\"Starting PK Pinning inspection\"");
            // Throws IllegalArgumentException through getDataCenter if no data center is known.
            DataCenter dataCenter = getDataCenter(context, false);
            byte[] prmPin = Base64.decode(dataCenter.getMainPublicKey(), Base64.DEFAULT);
            byte[] bkpPin = Base64.decode(dataCenter.getBackupPublicKey(), Base64.DEFAULT);

            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
            PingIDSSLSocketFactory sslSocketFactory = new PingIDSSLSocketFactory(prmPin, bkpPin);
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
        } else {
            logger.info("message=\"Deep inspection or PK pinning is disabled\"");
        }

    }

    /**
     * Convenience form: security header included, response signature verified, task queued on the
     * shared executor.
     */
    public <T extends Response> void sendAsyncRequest(final Context context, final BaseRequest request, TypeToken<CommonResponse<T>> responseType, CommunicationCallback<T> callback) {
        sendAsyncRequest(context, true, true, false, request, responseType, callback);
    }

    /**
     * Runs the whole exchange on the calling thread. It attaches a fresh meta header and a
     * security header that may carry a location. It then posts to phone_access with the body
     * signed and the reply verified against the device public key. Returns the status and the
     * parsed body. The body is null on any non-200 status or when the reply has no body.
     * Exceptions from sendRequest propagate, and the cancel flag is not consulted.
     */
    public <T extends Response> Pair<Integer, T> sendSyncRequest(final Context context, final BaseRequest request, TypeToken<CommonResponse<T>> responseType) throws Throwable {
        Pair<Integer, T> pairResponse;
        if (isPingCheck()) {
            int pingResult = sendPingRequest(context, false);
            if (HttpURLConnection.HTTP_OK != pingResult) {
                // When the ping gate is on and the heartbeat fails, the ping status is returned
                // with a null body and no request is sent.
                return new Pair<Integer, T>(pingResult, null);
            }
        } else {
            logger.debug("message=\"Ping check is ignored\"");
        }
        MetaHeader metaHeader = createMetaHeader(context);
        request.setMetaHeader(metaHeader);
        SecurityHeader securityHeader = createSecurityHeader(context, true);
        request.setSecurityHeader(securityHeader);
        String url = getConnectionUrl(context);
        PublicKey signingKey = Util.getPublicKey(context);
        pairResponse = sendRequest(context, url, request, responseType, signingKey);
        return pairResponse;
    }

    /**
     * Lets the caller leave out the security header or skip reply signature verification; the task
     * is still queued on the shared executor.
     */
    public <T extends Response> void sendAsyncRequest(final Context context,
                                                      final boolean includeSecurityHeader, boolean includeSignature,
                                                      final BaseRequest request,
                                                      TypeToken<CommonResponse<T>> responseType,
                                                      CommunicationCallback<T> callback) {
        sendAsyncRequest(context, includeSecurityHeader, includeSignature, false, request, responseType, callback);
    }

    /**
     * Wraps one request in a Runnable that runs on a new thread or on the shared single-thread
     * executor. It reports the outcome through the callback: onCanceled, onFailure with a status,
     * onSuccess with the body, or onException. If onException itself throws an Exception,
     * onFailure(-1) is called after it.
     */
    private <T extends Response> void sendAsyncRequest(final Context context,
                                                       final boolean includeSecurityHeader,
                                                       final boolean signResponse,
                                                       boolean isNewThread,
                                                       final BaseRequest request,
                                                       TypeToken<CommonResponse<T>> responseType,
                                                       CommunicationCallback<T> callback) {
        // The request name and filtered JSON are taken now, on the calling thread, so log lines
        // show the request as queued, before headers are added.
        final String requestName = request.getRequestType();
        final String filteredJsonBaseRequest = request.toSplunkFriendlyFilteredJsonString();

        logger.debug(String.format("message=\"Add request to execution. Request: %s\"",
                filteredJsonBaseRequest));

        // init copies the parameters into the Runnable's own fields and returns it, so run reads
        // those fields rather than captured locals.
        Runnable runnable = new Runnable() {
            private BaseRequest baseRequest;
            private CommunicationCallback<T> callback;
            private Context context;
            private boolean includeSecurityHeader;
            private boolean verifySignature;
            private TypeToken<CommonResponse<T>> responseTypeToken;

            public Runnable init(Context paramContext, boolean paramIncludeSecurityHeader, boolean paramVerifySignature,
                                 BaseRequest paramBaseRequest, TypeToken<CommonResponse<T>> paramTypeToken,
                                 CommunicationCallback<T> paramCallback) {
                this.context = paramContext;
                this.includeSecurityHeader = paramIncludeSecurityHeader;
                this.verifySignature = paramVerifySignature;
                this.baseRequest = paramBaseRequest;
                this.responseTypeToken = paramTypeToken;
                this.callback = paramCallback;

                return this;
            }

            public void run() {
                logger.info(String.format("message=\"" + requestName +
                                " Start runnable task of sending request. Request: %s\"",
                        filteredJsonBaseRequest.replace("\"", "\'")));

                try {
                    // The first cancel check happens when the task is dequeued; because the
                    // executor runs one task at a time, a cancel set while earlier tasks run stops
                    // this one before any network use.
                    if (isCanceled()) {
                        logger.info(String.format("message=\"" + requestName +
                                        " Request is canceled before call to the server. Request: %s\"",
                                filteredJsonBaseRequest.replace("\"", "\'")));
                        callback.onCanceled();
                        return;
                    }

                    if (isPingCheck()) {
                        int responseCode = sendPingRequest(context, false);
                        if (HttpURLConnection.HTTP_OK != responseCode) {
                            callback.onFailure(responseCode);
                            return;
                        }
                    } else {
                        logger.debug("message=\"" + requestName + " Ping check is ignored");
                    }

                    // Checked again because the optional ping is a network call, and the flag may
                    // change meanwhile.
                    if (isCanceled()) {
                        logger.info(String.format("message=\"" + requestName +
                                        " Request is canceled after call to the server. Request: %s\"",
                                filteredJsonBaseRequest.replace("\"", "\'")));
                        callback.onCanceled();
                        return;
                    }

                    logger.debug(String.format("message=\"DATA getConnectionUrl=" +
                            CommunicationManager.this.getConnectionUrl(context) + "\""));
                    // Headers are created at execution time rather than at queue time, so the OTP
                    // and timestamp are fresh even if the task waited behind others.
                    MetaHeader metaHeader = CommunicationManager.createMetaHeader(context);
                    baseRequest.setMetaHeader(metaHeader);

                    if (includeSecurityHeader) {
                        boolean isGetAuthenticationTokenInfoRequest = baseRequest instanceof GetAuthenticationTokenInfoRequest;
                        SecurityHeader securityHeader = CommunicationManager.this.createSecurityHeader(context, true);
                        baseRequest.setSecurityHeader(securityHeader);
                    }

                    // When verifySignature is false, null is passed as the public key for reply
                    // verification.
                    Pair<Integer, T> pair = CommunicationManager.this.sendRequest(context,
                            CommunicationManager.this.getConnectionUrl(context),
                            baseRequest, responseTypeToken, verifySignature ? Util.getPublicKey(context) : null);

                    // A cancel that arrives during the call discards the result: the caller gets
                    // onCanceled even for a 200 reply.
                    if (isCanceled()) {
                        logger.info(String.format("message=\"" + requestName +
                                        "Request is canceled after call to the server. Request: %s",
                                filteredJsonBaseRequest.replace("\"", "\'")));
                        callback.onCanceled();
                        return;
                    }

                    int responseCode = pair.first;

                    // Only 200 counts as success; every other status, including -1 from
                    // sendRequest, goes to onFailure, and a 200 with no body passes null to
                    // onSuccess.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(pair.second);
                    } else {
                        callback.onFailure(responseCode);
                    }

                } catch (Throwable throwable) {
                    // onException runs for any Throwable from the steps above, including one
                    // thrown by onSuccess or onFailure; the inner catch handles an Exception from
                    // onException by falling back to onFailure(-1).
                    try {
                        logger.error(
                                String.format("message=\"" + requestName + " Exception handler of request FAILED , Request: %s\"",
                                        baseRequest.toSplunkFriendlyFilteredJsonString()), throwable);
                        callback.onException(throwable);
                    } catch (Exception e) {
                        logger.error(
                                String.format("message=\"" + requestName + " Exception handler of request FAILED , Request: %s\"",
                                        baseRequest.toSplunkFriendlyFilteredJsonString()), e);
                        callback.onFailure(-1);
                    }
                } finally {
                    // Drops the Runnable's reference to the context after each run.
                    context = null;
                }
            }
        }.init(context, includeSecurityHeader, signResponse, request, responseType, callback);


        // Both public overloads pass false, so their requests go to the shared executor and run
        // one at a time in submission order.
        if (isNewThread) {
            new Thread(runnable).start();
        } else {
            try {
                logger.info(String.format("message=\"ThreadPool State: %s\"", executorService.toString()));
            } catch (Throwable t) {
                logger.error("message=\"ThreadPool Problem\"", t);
            }
            executorService.execute(runnable);
        }
    }

    /**
     * Serializes req to JSON, optionally wraps and JWS-signs it, and posts it as UTF-8. On status
     * 200 it reads the reply and un-gzips it if labelled so. It then verifies the reply's JWS
     * signature unless req is a ping, and parses it with Gson into CommonResponse<T>. Returns the
     * status (values below -1 become -1) paired with the body, which is null unless the status is
     * 200 and the reply had a body. Any Throwable is logged and rethrown; the reader is closed and
     * the connection disconnected in every case.
     */
    private <T extends Response> Pair<Integer, T>
    sendRequest(Context context, String connectionUrlStr, Request req,
                TypeToken<CommonResponse<T>> responseType, PublicKey publicKey, int connectionTimeout,
                int readTimeout, boolean sign, boolean isUnsecuredRequest, boolean enforceSSLPinning)
            throws Throwable {
        HttpURLConnection conn = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader in = null;
        int responseCode = -1;
        String request = null;
        String requestDescription = null;
        T response = null;
        String requestName = req.getRequestType();
        try {
            requestDescription = req instanceof BaseRequest ?
                    ((BaseRequest) req).toSplunkFriendlyFilteredJsonString() :
                    req.toFilteredJsonString();

            request = req.toJsonString();

            // When sign is true but no private key exists, the plain request JSON is sent
            // unchanged.
            if (sign) {

                PrivateKey signingKey = Util.getPrivateKey(context);
                CommonRequest commonRequest = new CommonRequest();
                commonRequest.setBody(request);

                if (signingKey != null) {
                    // The body sent is the JWS produced from the CommonRequest wrapper around the
                    // JSON, not the JSON itself.
                    request = JWSUtil.signMessage(commonRequest, signingKey);
                }
            }

            logger.info("message=\"sendRequest " + requestName + "\", request=" + requestDescription);

            conn = (HttpURLConnection) new URL(connectionUrlStr).openConnection();

            if (enforceSSLPinning) {
                logger.debug("message=\"sendRequest enforcePKPinning\"");
                prepareSecureConnection(conn, context);
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Accept", APPLICATION_JSON);
            conn.setRequestProperty("Content-type", CONTENT_TYPE);

            // Asks the server to close after the reply, so each request opens a fresh connection.
            conn.setRequestProperty("Connection","close");

            PrivateKey privateKey = Util.getPrivateKey(context);
            // The jwt header reflects only whether a private key exists, not the sign argument.
            if (privateKey != null) {
                conn.setRequestProperty("jwt", "true");
            } else {
                conn.setRequestProperty("jwt", "false");
            }

            conn.setConnectTimeout(10000);
            // The read timeout has a floor of 20000 ms: the ping's 1000 becomes 20000, while a
            // configured 30000 stays 30000. The connect timeout is set to 10000 ms.
            conn.setReadTimeout((readTimeout > 20000) ? readTimeout : 20000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            logger.debug("message=\"sendRequest before opening output stream : " + requestDescription.replace("\"", "'") + "\"");

            // getOutputStream connects, so every request property above must already be set.
            dataOutputStream = new DataOutputStream(conn.getOutputStream());
            dataOutputStream.write(request.getBytes("UTF-8"));
            dataOutputStream.flush();
            dataOutputStream.close();

            try {
                logger.debug("message=\"sendRequest before getting response code\"");
                // An UnknownHostException is reported to EnvironmentProxyHelper.sendRequestIfNeed
                // and then rethrown, so it also reaches the handler below.
                responseCode = conn.getResponseCode();
            } catch (UnknownHostException e) {
                logger.debug("message=\"sendRequest exception getting response code\"");
                EnvironmentProxyHelper.getInstance().sendRequestIfNeed(context, e);
                throw e;
            }

            // Status values below -1 are folded to -1, so callers see a single code for an
            // unreadable status.
            if (responseCode <= -1) {
                responseCode = -1;
            }

            if (HttpURLConnection.HTTP_OK == responseCode) {
                InputStream inputStream = conn.getInputStream();

                // Decompresses only when the server labels the reply gzip, which the
                // Accept-Encoding header above asks for.
                if ("gzip".equals(conn.getContentEncoding())) {
                    inputStream = new GZIPInputStream(inputStream);
                }

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                in = new BufferedReader(inputStreamReader);

                String line = null;
                StringBuffer responseStringBuffer = new StringBuffer();

                // readLine drops line breaks, so a multi-line reply is joined without them before
                // verification and parsing.
                while ((line = in.readLine()) != null) {
                    responseStringBuffer.append(line);
                }
                in.close();
                inputStream.close();
                String responseString;
                // Heartbeat replies are taken as plain JSON; all other replies must be a JWS that
                // verifies against publicKey, or a SignatureException replaces the original error.
                if (req instanceof PingRequest) {
                    responseString = responseStringBuffer.toString();
                } else {
                    try {
                        responseString = JWSUtil.verifyAndParseJwtMessage(
                                responseStringBuffer.toString(), publicKey);
                    } catch (Throwable e) {
                        String requestDescr = req instanceof BaseRequest ?
                                ((BaseRequest) req).toSplunkFriendlyFilteredJsonString()
                                : req.toFilteredJsonString();
                        logger.info(String.format("message=\"Got UNVERIFIED response = %s from server for the requestBody: %s\"",
                                responseStringBuffer.toString(), requestDescr));
                        throw new SignatureException("Message not verified");
                    }
                }

                GsonBuilder gsonBuilder = new GsonBuilder();

                Gson gson;

                // Ping replies are parsed with fields filtered by SkippedFieldExclusionStrategy;
                // other replies use a Gson with HTML escaping disabled.
                if (req instanceof PingRequest) {
                    gson = gsonBuilder.addDeserializationExclusionStrategy(new SkippedFieldExclusionStrategy()).create();
                } else {
                    gson = gsonBuilder.disableHtmlEscaping().create();
                }

                // The TypeToken carries the full generic type, so the body is built as T.
                CommonResponse<T> commonResponse = gson.fromJson(responseString, responseType.getType());

                logger.info("message=\"sendRequest " + requestName + " response=" + commonResponse.toSplunkFriendlyFilteredJsonString());

                // A 200 reply without a body is logged and returned with a null body rather than
                // treated as an error.
                if (commonResponse.getBody() != null) {
                    response = commonResponse.getBody();
                } else {
                    logger.error(String.format("message=\"Body does not exists. response: %s\"", responseString));
                }
            } else {
                // Non-200 statuses are not thrown; they are logged with the URL and returned with
                // a null body.
                requestDescription = req instanceof BaseRequest ?
                        ((BaseRequest) req).toSplunkFriendlyFilteredJsonString() :
                        req.toFilteredJsonString();
                logger.error(String.format(
                        "message=\"Server Call. Response did not receive. \",statusCode=\"%d\", url=\"%s\", requestBody= \"%s\"",
                        responseCode, connectionUrlStr, requestDescription));
            }
        } catch (Throwable throwable) {
            requestDescription = req instanceof BaseRequest ?
                    ((BaseRequest) req).toSplunkFriendlyFilteredJsonString() :
                    req.toFilteredJsonString();
            logger.error(String.format("message=\"Server Call. Request failed.\", RequestBody= \"%s\"",
                    requestDescription), throwable);
            // Rethrown unchanged after logging, so callers such as the async task decide how to
            // report it.
            throw throwable;
        } finally {
            FileUtils.closeStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return new Pair<Integer, T>(responseCode, response);
    }

    /**
     * Affects only asynchronous tasks; this class never resets it itself, so once set to true,
     * every later async request on this instance ends with onCanceled until a caller sets it back.
     */
    public synchronized void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public synchronized void setPingCheck(boolean pingCheck) {
        this.pingCheck = pingCheck;
    }

    /**
     * Posts log data to the mobileLog path. When the stored app status is inactive, the request
     * counts as unsecured. That picks DataCenter.US if this instance has no data center, and it
     * selects the unsecured heartbeat. Returns the server reply text or null.
     */
    public String uploadLogFile(Context context, UploadLogFileRequest logFileRequest,
                                boolean includeSecurityHeader, ByteArrayOutputStream os) {
        boolean isUnsecuredRequest = CalleRenApplicationContext.getInstance().getPreferenceManager().appStatusInactive(context);
        String connectionUrl = getBaseConnectionUrl(context, "mobileLog", isUnsecuredRequest);
        return uploadFile(context, connectionUrl, logFileRequest.getLocalLogFileName(),
                logFileRequest.getExportFileName(), isUnsecuredRequest, includeSecurityHeader, os);
    }
}
