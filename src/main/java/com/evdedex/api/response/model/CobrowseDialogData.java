/*
 * Dialog data limited to cobrowse channels. The parent constructor parses the JSON first, then the
 * channel type is checked and any metaData object is kept as its JSON text.
 */
package com.evdedex.api.response.model;

import org.json.JSONObject;

public class CobrowseDialogData extends DialogData {

    public final String metaData2;

    public CobrowseDialogData(JSONObject js, String convId) {
        super(js, convId);
        // Throws when the parsed channelType is not COBROWSE, null included, since equals is
        // called on the constant.
        if (!MultiDialog.ChannelType.COBROWSE.equals(this.channelType)) {
            throw new IllegalArgumentException("Channel passed to CobrowseDialogData was not ChannelType.COBROWSE!");
        }
        JSONObject metaData = js.optJSONObject("metaData");
        // Null when metaData is absent or is not a JSON object.
        this.metaData2 = (metaData != null) ? metaData.toString() : null;
    }
}
