/*
 * Holds a user's profile for use inside the app, built either from names and a type or from a
 * profile JSON object. The JSON path requires every main key, turns empty or "null" image values
 * into "", and reads optional private contact data. SetUserProfileRequest writes these fields back
 * out under the same keys.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simplified user-profile Data to use internally in app
 */
public class UserProfile {

    public enum UserType {
        CONSUMER,
        AGENT,
        CONTROLLER
    }

    public UserType userType;
    public long timestamp;
    public String nickname;
    public long updatedTime;
    public String firstName;
    public String lastName;
    public String userId;
    public String avatarUrl;
    public String role;
    public String backgroundImageUri;
    public String description;

    // Additional fields:
    public PrivateData privateData;


    /**
     * privateData starts with empty strings, which SetUserProfileRequest sends as JSON null.
     */
    public UserProfile(String firstName, String lastName, UserType userType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userType = userType;
        this.privateData = new PrivateData("", "");
    }

    public String getFullName() {
        // String concatenation turns a null part into the text "null", e.g. "Ann null".
        return firstName+" "+lastName;
    }

    public void setAvatarUrl(String url) {
        // The text "null" in any letter case counts as empty, e.g. "NULL" gives "".
        this.avatarUrl = (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) ? "" : url;
    }

    public UserProfile(JSONObject json) throws JSONException {
        // getString throws for a missing key and turns a JSON null into the text "null". That is
        // why the avatar and background values are checked for it.
        userId = json.getString("userId");
        // An empty userId is rejected as well as a missing one.
        if (TextUtils.isEmpty(userId)) {
            throw new JSONException("no originator id");
        }
        firstName = json.getString("firstName");
        lastName = json.getString("lastName");

        setAvatarUrl(json.getString("avatarUrl")); 
        role = json.getString("role");
        String imgUri = json.getString("backgndImgUri");
        this.backgroundImageUri = (TextUtils.isEmpty(imgUri) || imgUri.equalsIgnoreCase("null")) ? "" : imgUri;
        description = json.getString("description");


        // isNull is true both for a missing key and for an explicit null, and then this
        // constructor leaves privateData null.
        if (!json.isNull("privateData")) {
            JSONObject privateDataJson = json.getJSONObject("privateData");
            this.privateData = new PrivateData(privateDataJson);
        }
    }

    // Additional fields:
    public static class PrivateData {
        
        public String mobileNum;
        public String mail;

        public PrivateData(String mobileNum, String mail) {
            this.mobileNum = mobileNum;
            this.mail = mail;
        }

        public PrivateData(JSONObject json) throws JSONException {
            // Both keys are required; a JSON null arrives as the text "null".
            mobileNum = json.getString("mobileNum");
            mail = json.getString("mail");
        }
    }
}
