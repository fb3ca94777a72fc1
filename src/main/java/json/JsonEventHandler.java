/*
 * Abstract callbacks for a JSON traversal: one for objects and three for arrays, each array
 * callback getting a body key and handleNamedArray also an object name.
 */
package json;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonEventHandler {


    public abstract void handleObject(JSONObject jsonObj);

    public abstract void handleArray(String bodyKey, JSONArray arrayNode);

    public abstract void handleNamedArray(String bodyKey, String objName, JSONArray arrayNode);

    public abstract void handleTypedArray(String bodyKey, JSONArray arrayNode);
}
