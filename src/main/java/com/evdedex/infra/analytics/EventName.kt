/*
 * Holds the fixed analytics event names, each paired with the string that is actually reported
 * through apiName. Callers pass the enum constant itself into an AnalyticsEvent. ConsumerAction
 * covers actions inside a conversation and on structured content. EvdeDex has one constant per
 * tracked call, such as initialize, logout or register pusher.
 */
package com.evdedex.infra.analytics

internal object EventName {

    /**
     * Renaming a constant leaves the reported data unchanged, but editing an apiName string
     * changes what is recorded under that event from then on.
     */
    internal enum class ConsumerAction(val apiName: String) {
        REQUEST_CONVERSATION("action_request_conversation"),
        START_NEW_CONVERSATION("action_new_conversation_started"),
        SHOW_PROACTIVE_MESSAGE_IN_CONVERSATION("action_show_proactive_conversation_message"),
        CLICK_STRUCTURED_CONTENT("action_click_sc"),
        LOAD_SC_IMAGE_FAILED("action_load_sc_img_failed")
    }

    /**
     * Every apiName here starts with "lpf_". The constants are compared by identity, so two
     * constants may not share a string if the analytics side needs to tell them apart.
     */
    internal enum class EvdeDex(val apiName: String) {
        INITIALIZE(apiName = "lpf_initialize"),
        SHOW_CONVERSATION_LP_CONTROL(apiName = "lpf_show_conversation_lp_control"),
        SHOW_CONVERSATION_HOST_CONTROL(apiName = "lpf_show_conversation_host_control"),
        REGISTER_PUSHER(apiName = "lpf_register_pusher"),
        GET_UNREAD_MESSAGES_COUNT(apiName = "lpf_get_unread_message_count"),
        HANDLE_PUSH(apiName = "lpf_handle_push"),
        RECONNECT(apiName = "lpf_reconnect"),
        LOGOUT(apiName = "lpf_logout"),
        CHECK_ACTIVE_CONVERSATION(apiName = "lpf_has_active_conversation"),
        CHECK_CONVERSATION_MARKED_URGENT(apiName = "lpf_has_urgent_conversation"),
        CHECK_AGENT_ID(apiName = "lpf_get_agent_profile"),
        MARK_CONVERSATION_URGENT(apiName = "lpf_set_conversation_priority_urgent"),
        MARK_CONVERSATION_NORMAL(apiName = "lpf_set_conversation_priority_normal"),
        RESOLVE_CONVERSATION(apiName = "lpf_set_conversation_resolved"),
        SET_USER_PROFILE(apiName = "lpf_set_user_profile"),
        CLEAR_HISTORY(apiName = "lpf_clear_history"),
        SHUTDOWN(apiName = "lpf_shutdown"),
        SET_IMAGE_SERVICE_PENDING_INTENT(apiName = "lpf_set_img_svc_intent"),
        SET_PUSH_NOTIFICATIOM_TAPPED(apiName = "lpf_set_push_notif_tapped"),

        /**
         * Constants from here on name debugging, logging and data-masking calls. The apiName
         * strings do not always repeat the constant name, so always read apiName for the reported
         * value.
         */
        IS_DEBUGGABLE(apiName = "lpf_is_debuggable"),
        SET_IMAGE_SERVICE_DOWNLOAD_NOTIFICATION_BUILDER(apiName = "lpf_set_img_svc_download_notif_builder"),
        SET_IMAGE_SERVICE_UPLOPAD_NOTIFICATION_BUILDER(apiName = "lpf_set_img_svc_upload_notif_builder"),
        SET_LOG_LEVEL(apiName = "lpf_set_log_level"),
        GET_LOG_LEVEL(apiName = "lpf_get_log_dump"),
        GET_LOG_SNAPSHOT(apiName = "lpf_get_log_snapshot"),
        GET_LOG_SNAPSHOT_STRING(apiName = "lpf_get_log_snapshot_strings"),
        GET_LOG_SNAPSHOT_BLOCK(apiName = "lpf_get_log_snapshot_block"),
        LOGGING_CLEAR_HISTORY(apiName = "lpf_logging_clear_history"),
        SET_DATA_MASKING(apiName = "lpf_set_data_masking"),

        /**
         * Push-unregister, visibility, background token, version and callback calls, the last two
         * used by trackCallback.
         */
        IS_PUSHER_REGISTERED(apiName = "lpf_is_pusher_registered"),
        UNREGISTER_PUSHER(apiName = "lpf_unregister_pusher"),
        HIDE_CONVERSATION(apiName = "lpf_hide_conversation"),
        UPDATE_TOKEN_IN_BACKGROUND(apiName = "lpf_update_token_in_background"),
        REMOVE_CALLBACK(apiName = "lpf_remove_lp_callback"),
        GET_SDK_VERSION(apiName = "lpf_get_sdk_version"),
        SET_CALLBACK(apiName = "lpf_set_lp_callback")
    }
}
