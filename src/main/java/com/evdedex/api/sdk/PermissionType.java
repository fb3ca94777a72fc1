package com.evdedex.api.sdk;

/**
 * The permission a conversation feature asked the user for.
 */
public enum PermissionType {
    PHOTO_SHARING,
    VOICE_RECORDING,
    DOCUMENT_SHARING
}
