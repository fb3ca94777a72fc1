package app.analytics;

public final class ProtoMessageInfo implements ConfigSource {

  public final FlagValue2 messageInfo;
  public final String info;
  public final Object[] objects;
  public final int flags;

  public ProtoMessageInfo(FlagValue2 messageInfo, String info, Object[] objects) {
    this.messageInfo = messageInfo;
    this.info = info;
    this.objects = objects;

    char first;

    // An empty info throws StringIndexOutOfBoundsException, which none of these catches handle.
    try {
      // Try to access without copying the string
      first = info.charAt(0);
    } catch (ArrayIndexOutOfBoundsException e) {
      // Retry on fresh copies of the string before giving up.
      char[] charArray = info.toCharArray();
      String infoCopy = new String(charArray);
      try {
        first = infoCopy.charAt(0);
        // Only the local is replaced; the info field keeps the original string.
        info = infoCopy;
      } catch (ArrayIndexOutOfBoundsException e1) {
        try {
          char[] charArrayCopy = new char[infoCopy.length()];
          infoCopy.getChars(0, infoCopy.length(), charArrayCopy, 0);
          infoCopy = new String(charArrayCopy);
          first = infoCopy.charAt(0);
          info = infoCopy;
        } catch (ArrayIndexOutOfBoundsException e2) {
          // Gives up after two fresh copies.
          throw new IllegalStateException(
              String.format("Failed parsing '%s' with charArray.length of %d", infoCopy, charArray.length),
              e2);
        }
      }
    }

    // A first char below 0xD800 holds all the flags by itself.
    if (first < TWO_BYTES_MIN) {
      flags = first;
      return;
    }
    // The flags are spread over several chars, 13 bits each, ending with a char below 0xD800.
    int top = first & 0x1fff;
    int shift = 13;
    for (int i = 1; ; ++i) {
      char current = info.charAt(i);
      if (current < TWO_BYTES_MIN) {
        flags = top | (current << shift);
        break;
      }
      top |= (current & 0x1fff) << shift;
      shift += 13;
    }
  }

  /** The mask used to determine whether the message is using the proto version 1 format. */
  private static final int LEGACY = 0x1;

  /** Chars below this value end the encoded flags. */
  private static final int TWO_BYTES_MIN = 0xD800;

  @Override
  public FlagValue2 getSettings() {
    return messageInfo;
  }

  @Override
  public boolean isReady() {
    // Bit 2 marks the message as ready.
    return (flags & 2) == 2;
  }

  @Override
  public int getVersion() {
    // Bit 1 set means version 1; otherwise version 2.
    return ((flags & LEGACY) == LEGACY) ? 1 : 2;
  }
}
