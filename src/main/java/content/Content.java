/*
 * Contract for payloads: raw value, text flag and content type.
 */
package content;

public interface Content {
  boolean isText();

  Object get();

  String getContentType();
}
