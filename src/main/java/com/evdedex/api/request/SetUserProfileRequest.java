/*
 * Serializes a user profile into a set-profile request. writeBody copies the profile's fields into
 * the inherited body object under their wire key names and nests a privateData object in it. It
 * then attaches that body to the outgoing JSON under "body", and getAction names the operation.
 */
package com.evdedex.api.request;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserProfileRequest extends BaseRequest {
    /**
     * The profile is read only when writeBody runs, so changes made to it after construction still
     * reach the request.
     */
    public UserProfile userProfile;

    //region Methods
    public SetUserProfileRequest(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
    //endregion

    //region BaseRequest implementation
    @Override
    public void writeBody(JSONObject json) throws JSONException {
        // the profile fields are written into the inherited body object
        JSONObject userProfile2Json = body;
        userProfile2Json.put("firstName", userProfile.firstName);
        userProfile2Json.put("lastName", userProfile.lastName);
        userProfile2Json.put("userId", userProfile.userId);
        userProfile2Json.put("avatarUrl", userProfile.avatarUrl);
        userProfile2Json.put("role", userProfile.role);
        // The wire key is "backgndImgUri" while the model field is backgroundImageUri;
        // UserProfile's JSON constructor reads the same key back.
        userProfile2Json.put("backgndImgUri", userProfile.backgroundImageUri);
        userProfile2Json.put("description", userProfile.description);

        //TODO: check it has to be NULL always?
        JSONObject privateData = new JSONObject();
        // privateData must be non-null here. An empty or null contact value is sent as JSON null
        // rather than as a string, e.g. mobileNum "" becomes null.
        privateData.put("mobileNum", TextUtils.isEmpty(userProfile.privateData.mobileNum) ? JSONObject.NULL : userProfile.privateData.mobileNum);
        privateData.put("mail", TextUtils.isEmpty(userProfile.privateData.mail) ? JSONObject.NULL : userProfile.privateData.mail);
        // pushNotificationData is sent as null on every call.
        privateData.put("pushNotificationData", JSONObject.NULL);
        userProfile2Json.put("privateData", privateData);

        // body already holds the profile fields, since userProfile2Json refers to the same object.
        json.put("body", body);
    }

    @Override
    public String getAction() {
        return "userprofile.SetUserProfile";
    }
    //endregion
}
