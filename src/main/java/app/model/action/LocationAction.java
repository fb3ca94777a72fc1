/*
 * Action parsed from JSON that keeps the "lo" and "la" values as strings in longitude and
 * latitude.
 */
package app.model.action;

import org.json.JSONException;
import org.json.JSONObject;

import zendelin.ZendeLin;

public class LocationAction extends JsonAction {
    public String longitude;
    public String latitude;

    public LocationAction(JSONObject json) throws JSONException {
        super(json);
        // Both keys are required; if either is missing, getString throws JSONException out of the
        // constructor.
        this.longitude = json.getString("lo");
        this.latitude = json.getString("la");
    }

    @Override
    public String toString() {
        return LocationAction.class.getSimpleName() + "(\n";
    }

    @Override
    public void execute(ZendeLin visitor) {}
}
