/*
 * Action parsed from JSON that fills text from the required "text" key. Its options array is
 * supplied by the caller rather than read from the JSON.
 */
package app.model.action;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendelin.ZendeLin;

public class TextAction extends JsonAction {

    public String text;
    public JSONArray options;

    public TextAction(JSONObject json, JSONArray optionsArray) throws JSONException {
        super(json);
        this.text = json.getString("text");
        // The array is stored as passed, so it may be null.
        this.options = optionsArray;
    }

    @Override
    public String toString() {
        return TextAction.class.getSimpleName() + "(\n";
    }

    @Override
    public void execute(ZendeLin visitor) {}
}
