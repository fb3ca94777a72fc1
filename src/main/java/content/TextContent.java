/*
 * Base for text payloads: get() delegates to getText() and isText() always returns true.
 */
package content;

public abstract class TextContent implements Content {

  @Override
  public Object get() {
    return getText();
  }

  @Override
  public boolean isText() {
    return true;
  }

  public abstract String getText();
}
