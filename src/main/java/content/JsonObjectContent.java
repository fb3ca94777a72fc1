/*
 * Wraps a JSON object as application/json text, serialized with the object's toString; a null
 * object yields an empty string from both getText and get.
 */
package content;

import org.json.JSONObject;

public class JsonObjectContent extends TextContent {
  /**
   * Public and mutable, so later calls serialize whatever object is set at that moment.
   */
  public JSONObject object;

  public JsonObjectContent(JSONObject object) {
    this.object = object;
  }

  @Override
  public String getText() {
    if (object != null)
      return object.toString();

    return "";
  }

  @Override
  public Object get() {
    return (object != null) ? object.toString() : "";
  }

  @Override
  public String getContentType() {
    return "application/json";
  }
}
