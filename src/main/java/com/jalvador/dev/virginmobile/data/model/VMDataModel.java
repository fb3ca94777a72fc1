package com.jalvador.dev.virginmobile.data.model;

import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode;

import io.realm.y;

/**
 Common fields shared by the response models.
 */
public interface VMDataModel extends y {
    /**
     * Derived from getStateCode rather than stored separately, so both always agree.
     */
    MAStateCode getState();
    String getStateCode();
    void setStateCode(String state);
    String getErrorID();
    void setErrorID(String errorID);
    String getMsisdn();
    void setMsisdn(String msisdn);
    String getVersion();
    void setVersion(String version);
    String getToken();
    void setToken(String token);
    String getOrigin();
    void setOrigin(String origin);
    String getClientIP();
    void setClientIP(String clientIP);

    /**
     * Static holder for the default getState body. Implementations pass themselves in and get the
     * state code mapped through MAStateCode.from.
     */
    final class DefaultImpls {
        public static MAStateCode getState(VMDataModel model) {
            return MAStateCode.Companion.from(model.getStateCode());
        }
    }
}
