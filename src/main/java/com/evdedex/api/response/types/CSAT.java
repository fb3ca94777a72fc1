package com.evdedex.api.response.types;

import org.json.JSONObject;

/**
 * The satisfaction survey result a conversation carries in its "csat" object.
 */
public class CSAT {

    /**
     * Whether the survey was shown for a dialog. The value is what the store and broadcasts keep.
     */
    public enum CSAT_SHOW_STATUS {
        NO_VALUE(-1),
        NOT_SHOWN(0),
        SHOWN(1);

        public final int value;

        CSAT_SHOW_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value gives NO_VALUE.
         */
        public static CSAT_SHOW_STATUS fromValue(int value) {
            for (CSAT_SHOW_STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NO_VALUE;
        }
    }

    public int csatRate;
    public int csatResolutionConfirmation;
    public String status;

    public CSAT(JSONObject conversationDetails) {
        JSONObject csat = conversationDetails.optJSONObject("csat");
        if (csat != null) {
            csatRate = csat.optInt("csatRate", 0);
            csatResolutionConfirmation = csat.optInt("csatResolutionConfirmation", 0);
            status = csat.optString("status");
        }
    }
}
