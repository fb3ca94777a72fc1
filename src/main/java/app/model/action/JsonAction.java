package app.model.action;

import org.json.JSONException;
import org.json.JSONObject;

import app.action.BaseElement;

/**
 * Subclasses call super(json) first, so BaseElement sees the JSON before their own fields are read.
 */
public abstract class JsonAction extends BaseElement {
    public JsonAction(JSONObject json) throws JSONException {
        super(json);
    }
}
