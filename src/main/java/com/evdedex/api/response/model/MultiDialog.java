package com.evdedex.api.response.model;

import org.json.JSONObject;

/**
 * What every dialog of a conversation has, whatever its kind: the channel it runs on.
 */
public abstract class MultiDialog {

    /**
     * A dialog runs on messaging or is a co-browse session.
     */
    public enum ChannelType {
        MESSAGING,
        COBROWSE;

        /**
         * An empty or unknown name is taken as messaging.
         */
        public static ChannelType fromString(String name) {
            for (ChannelType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return MESSAGING;
        }
    }

    public ChannelType channelType = ChannelType.MESSAGING;

    public MultiDialog() {
    }

    public MultiDialog(JSONObject dialogData) {
        this.channelType = ChannelType.fromString(dialogData.optString("channelType"));
    }
}
