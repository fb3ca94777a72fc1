/*
 * Base for binary payloads: get() hands back getBytes() and isText() always reports false.
 */
package content;

public abstract class ByteContent implements Content {
  @Override
  public Object get() {
    return getBytes();
  }

  @Override
  public boolean isText() {
    return false;
  }

  public abstract byte[] getBytes();
}
