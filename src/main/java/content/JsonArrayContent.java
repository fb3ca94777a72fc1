/*
 * Wraps a JSON array as application/json text, serialized with the array's toString; a null array
 * gives an empty string from both getText and get.
 */
package content;

import org.json.JSONArray;

public class JsonArrayContent extends TextContent {
  /**
   * Public and mutable, so callers may swap or null the array after construction.
   */
  public JSONArray array;

  public JsonArrayContent(JSONArray array) {
    this.array = array;
  }

  @Override
  public String getText() {
    if (array != null)
      return array.toString();

    return "";
  }

  @Override
  public Object get() {
    return (array != null) ? array.toString() : "";
  }

  @Override
  public String getContentType() {
    return "application/json";
  }
}
