/*
 * Opens TLS connections and accepts a server only if its leaf certificate's public key matches one
 * of two pinned encoded keys, a main one and a backup. The layered createSocket builds the socket
 * with Android's SSLCertificateSocketFactory, limits it to TLS 1.2 and 1.3, and sets SNI. It then
 * forces the handshake by reading the session and runs checkPublicKey on the peer chain. The
 * constructor also builds sslContext around PingIDTrustManager, which applies the same
 * checkPublicKey inside the handshake. In the shown code, only the no-argument createSocket uses
 * that context.
 */
package syvania.secure;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.accells.util.EnvironmentProxyHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingIDSSLSocketFactory extends SSLSocketFactory {

    private static final Logger logger = LoggerFactory.getLogger(PingIDSSLSocketFactory.class);

    /**
     * Built by initSslContext during construction, so it is set once the constructor returns
     * without throwing; it is public, so callers can reach it directly.
     */
    public SSLContext sslContext = null;
    /**
     * Pinned keys, held as the bytes that PublicKey.getEncoded yields; each is compared whole,
     * byte for byte, against the server's leaf key.
     */
    private byte[] mainPublicKey = null;
    private byte[] backupPublicKey = null;

    public PingIDSSLSocketFactory(byte[] mainPublicKey, byte[] backupPublicKey)
            throws KeyManagementException, NoSuchAlgorithmException {
        super();
        logger.debug("message=\"PingIDSSLSocketFactory ctor\"");
        this.mainPublicKey = mainPublicKey;
        this.backupPublicKey = backupPublicKey;
        // Must run after both keys are stored, because the trust manager it builds captures the
        // key arrays as they are at that moment.
        initSslContext();
    }

    private void initSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        logger.debug("message=\"initSslContext\"");
        sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = {new PingIDTrustManager(mainPublicKey, backupPublicKey)};
        // Passing null key managers and a null SecureRandom lets the provider choose its defaults;
        // the pinning manager makes the trust decision.
        sslContext.init(null, trustManagers, null);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Returns true when the encoded key of certs[0], the peer's own certificate, equals the main
     * key; otherwise it tries the backup key, logging a warning at each miss. certs must be
     * non-null with at least one entry, or the array access throws. Example: after the server
     * switches to the backup key, the first compare fails, one SSL_PK_MAIN_FAILED warning is
     * logged, and the second compare returns true.
     */
    public static boolean checkPublicKey(X509Certificate[] certs, byte[] mainPublicKeyFromFile, byte[] backupPublicKeyFromFile) {

        if(Arrays.equals(mainPublicKeyFromFile, certs[0].getPublicKey().getEncoded())) return true;

        logger.warn("message=\"SSL_PK_MAIN_FAILED. Try with backup\"");
        if(Arrays.equals(backupPublicKeyFromFile, certs[0].getPublicKey().getEncoded())) return true;
        logger.warn("message=\"SSL_PK_BACKUP_FAILED\"");
        return false;

    }

    /**
     * Sets the SNI host name on the socket; TargetApi only tells lint about the API level and adds
     * no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setHostName(SSLCertificateSocketFactory factory, SSLSocket socket, String host) {
        logger.debug("message=\"Setting SNI hostname\"");
        factory.setHostname(socket, host);
    }

    /**
     * Passes the fresh factory to the EnvironmentProxyHelper singleton before any socket is
     * created from it, so whatever that helper configures applies to the socket made next.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setIgnoreCertificatesTrustManagerIfNeeded(SSLCertificateSocketFactory factory) {
        logger.debug("message=\"setIgnoreCertificatesTrustManagerIfNeeded\"");
        EnvironmentProxyHelper.getInstance().setCertificatesTrustManagerIfNeeded(factory);

    }

    //Custom PublicKey Trust Manager
    public static class PingIDTrustManager implements X509TrustManager{

        private byte[] mainPublicKey = null;
        private byte[] backupPublicKey = null;

        private PingIDTrustManager(){
        }

        public PingIDTrustManager(byte[] mainPublicKey, byte[] backupPublicKey){
            this.mainPublicKey = mainPublicKey;
            this.backupPublicKey = backupPublicKey;
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        /**
         * Runs during the handshake of sockets from sslContext; throwing CertificateException here
         * aborts that handshake, so a server with an unpinned key never completes the connection.
         */
        public void checkServerTrusted(X509Certificate[] certs, String authType)
                throws CertificateException {
            if(!checkPublicKey(certs, mainPublicKey, backupPublicKey)){
                throw new CertificateException("SSL_HANDSHAKE_FAILED");
            }
        }

        /**
         * The list is created empty and nothing is added, so this returns a zero-length array.
         */
        public X509Certificate[] getAcceptedIssuers() {
            List<X509Certificate> trustedIssuers = new ArrayList<X509Certificate>();
            X509Certificate[] arrayType = new X509Certificate[trustedIssuers.size()];
            return trustedIssuers.toArray(arrayType);
        }

    }

    /**
     * Wraps an existing connected socket, and the order of steps matters: protocols and SNI must
     * be set before getSession, because reading the session starts the handshake. The pin check
     * then runs on the chain that handshake produced.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException {
        logger.debug("message=\"createSocket\"");

        SSLSocket sslSocket = null;
        X509Certificate[] certs=null;
        try{
            // Handshake timeout 0 means no timeout, and null means no session cache.
            SSLCertificateSocketFactory factory =
                    (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0, null);

            setIgnoreCertificatesTrustManagerIfNeeded(factory);
            sslSocket = (SSLSocket)factory.createSocket(socket, host, port, autoClose);

            // Enables only TLS 1.2 and 1.3 among the protocols the socket supports.
            List<String> p = new ArrayList<String>();
            // Example: supported protocols TLSv1, TLSv1.1 and TLSv1.2 leave only TLSv1.2 enabled.
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) p.add(protocol);
            }
            sslSocket.setEnabledProtocols(p.toArray(new String[0]));

            setHostName(factory, sslSocket, host);
            logger.debug("message=\"verify certificate\"");
            // getSession performs the handshake if it has not happened yet, so handshake failures
            // surface here as IOException.
            certs = (X509Certificate[]) sslSocket.getSession().getPeerCertificates();
        }catch(IOException e){
            logger.error("message=\"Error creating socket\"", e);
            closeQuietly(sslSocket);
            // The cause is logged above, but callers receive only this fixed message, after any
            // partly built socket has been closed.
            throw new IOException("SSL_ERROR_CREATING_SOCKET");
        }
        // Reached only after the handshake succeeded, so certs is set. On a mismatch the socket is
        // closed before throwing, so the connection is not left open.
        if(!checkPublicKey(certs, mainPublicKey, backupPublicKey)){
            logger.debug("message=\"Throwing SSL_HANDSHAKE_FAILED exception\"");
            closeQuietly(sslSocket);
            throw new IOException("SSL_HANDSHAKE_FAILED");
        }

        logger.debug("message=\"Create socket finished successfully\"");
        return sslSocket;
    }

    /**
     * Swallows close failures so that the exception which triggered cleanup is the one the caller
     * sees; null means no socket was created yet.
     */
    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // Sockets from here are checked inside the handshake by PingIDTrustManager instead of by
        // an explicit checkPublicKey call.
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

}
