/*
 * Action parsed from JSON whose uri comes from a nested "android" object when that object is
 * present, and from the top-level "uri" key otherwise.
 */
package app.model.action;

import org.json.JSONException;
import org.json.JSONObject;

import zendelin.ZendeLin;

public class LinkAction extends JsonAction {
    public String uri;

    public LinkAction(JSONObject json) throws JSONException {
        super(json);
        JSONObject androidObject = json.optJSONObject("android");
        // If "android" exists but lacks "uri", getString throws JSONException; there is no
        // fallback to the top-level key.
        if (androidObject != null) {
            this.uri = androidObject.getString("uri");
        } else {
            this.uri = json.getString("uri");
        }
    }

    @Override
    public String toString() {
        return "" + LinkAction.class.getSimpleName() + "(\n";
    }

    @Override
    public void execute(ZendeLin visitor) {}
}
