package com.accells.util;

import android.content.Context;
import android.net.Uri;

import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import syvania.data.DataCenter;

/**
 * The environment the SDK talks to. With no test environment in between, hosts, passcodes and
 * certificates pass as they are; whether TLS is used follows the scheme of the data centers'
 * setting.
 */
public class EnvironmentProxyHelper {

    private static final EnvironmentProxyHelper INSTANCE = new EnvironmentProxyHelper();

    public static EnvironmentProxyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True for an https setting; defaultValue when the setting has no scheme.
     */
    public boolean isSslEnabled(Context context, boolean defaultValue) {
        String scheme = Uri.parse(DataCenter.getServiceUrl()).getScheme();
        return scheme == null ? defaultValue : "https".equalsIgnoreCase(scheme);
    }

    public String maskHierPartOfUrl(Context context, String hostName) {
        return hostName;
    }

    public String maskOtp(Context context, String otp) {
        return otp;
    }

    /**
     * Nothing to resend through: the failure stands.
     */
    public void sendRequestIfNeed(Context context, UnknownHostException e) {
    }

    /**
     * Before the SDK's preferences are cleared: no environment settings to keep.
     */
    public void savedPrivatePreferences(Context context) {
    }

    /**
     * The pinned factory keeps its own trust managers.
     */
    public void setCertificatesTrustManagerIfNeeded(SSLSocketFactory factory) {
    }
}
