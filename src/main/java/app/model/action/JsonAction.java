package app.model.action;

import org.json.JSONException;
import org.json.JSONObject;

import app.action.Action2;

/**
 * Subclasses call super(json) first, so Action2 sees the JSON before their own fields are read.
 */
public abstract class JsonAction extends Action2 {
    public JsonAction(JSONObject json) throws JSONException {
        super(json);
    }
}
