/*
 * Measures, encodes and checks UTF-8 for char and byte data. The static variant is processor kind
 * 1 only when x0_2.e and x0_2.d are both true and AndroidRuntimeCheck.isAndroidRuntime() is false,
 * and kind 0 in every other case. encodeUtf8 switches on that kind: kind 0 writes by plain array
 * indexing with int positions, and any other kind writes through x0_2.s with long positions.
 * partialIsValidUtf8 and incompleteThreeByteState pack the bytes of an unfinished sequence into an
 * int state and return -1 on failure.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.zzkl;

public final class Utf8Utils
{
  public static final Utf8Processor variant = (x0_2.e) && (x0_2.d) && (!AndroidRuntimeCheck.isAndroidRuntime()) ? new Utf8ProcessorImpl(1) : new Utf8ProcessorImpl(0);
  
  public static boolean isValidUtf8(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    return variant.processPartial(0, paramArrayOfByte, paramInt1, paramInt2) == 0;
  }
  
  /**
   * Counts encoded bytes without encoding. The count starts at one byte per char, adds one for
   * each char from 0x80 to 0x7FF and two for each higher char, and a valid surrogate pair adds two
   * and is stepped over as a unit. For example, "aé€" has 3 chars, é adds 1 and € adds 2, for a
   * total of 6.
   */
  public static int utf8Length(CharSequence paramCharSequence)
  {
    int m = paramCharSequence.length();
    int k = 0;
    int j;
    for (j = 0; (j < m) && (paramCharSequence.charAt(j) < '\u0080'); j++) {}
    int i = m;
    while (j < m)
    {
      char c = paramCharSequence.charAt(j);
      if (c < '\u0800')
      {
        // (127 - c) >>> 31 is 1 for c above 127 and 0 otherwise, so the byte is added without a
        // branch.
        i += (127 - c >>> 31);
        j++;
        continue;
      }
      // Once a char at or above 0x800 appears, this inner loop handles the rest of the sequence
      // and collects extras in k, and the outer loop then ends.
      int i1 = paramCharSequence.length();
      for (; j < i1; j++)
      {
        char c1 = paramCharSequence.charAt(j);
        if (c1 < '\u0800')
        {
          k += (127 - c1 >>> 31);
        }
        else
        {
          k += 2;
          if ((c1 >= '\ud800') && (c1 <= '\udfff'))
          {
            // For a lone or reversed surrogate, codePointAt returns the surrogate itself, which is
            // below 65536, so zzkl is thrown.
            if (Character.codePointAt(paramCharSequence, j) < 65536) {
              throw new zzkl(j, i1);
            }
            j++;
          }
        }
      }
      i += k;
      break;
    }
    // The total can only leave int range by wrapping, and wrapping leaves it smaller than the char
    // count. The message adds 2^32 to show the true value.
    if (i < m) {
      throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (i + 4294967296L));
    }
    return i;
  }
  
  /**
   * Writes into paramArrayOfByte from offset paramInt1 with paramInt2 bytes of room and returns
   * the index just past the last byte written. Both kinds copy a leading ASCII run first. Each
   * later char is then encoded as 1, 2, 3 or 4 bytes if that many still fit before the end.
   */
  public static int encodeUtf8(CharSequence paramCharSequence, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    int i;
    switch (((Utf8ProcessorImpl)variant).kind)
    {
    case 0: 
    {
      int m = paramCharSequence.length();
      // Exclusive end of the writable region: offset 4 and length 10 give 14.
      int k = paramInt2 + paramInt1;
      int j;
      for (j = 0; j < m; j++)
      {
        int n = j + paramInt1;
        if (n >= k) {
          break;
        }
        char c = paramCharSequence.charAt(j);
        if (c >= '\u0080') {
          break;
        }
        paramArrayOfByte[n] = ((byte)c);
      }
      if (j == m)
      {
        i = paramInt1 + m;
        break;
      }
      i = paramInt1 + j;
      for (; j < m; j++)
      {
        char c = paramCharSequence.charAt(j);
        if ((c < '\u0080') && (i < k))
        {
          paramArrayOfByte[i] = ((byte)c);
          i++;
        }
        else if ((c < '\u0800') && (i <= k - 2))
        {
          // Two-byte form, where the byte cast drops the extra bits of 0x3C0: é (0xE9) becomes
          // 0xC3 0xA9.
          paramArrayOfByte[i] = ((byte)(c >>> 6 | 0x3C0));
          paramArrayOfByte[(i + 1)] = ((byte)(c & 0x3F | 0x80));
          i += 2;
        }
        else if (((c < '\ud800') || (c > '\udfff')) && (i <= k - 3))
        {
          // Three-byte form for chars that are not surrogates: € (0x20AC) becomes 0xE2 0x82 0xAC.
          paramArrayOfByte[i] = ((byte)(c >>> 12 | 0x1E0));
          paramArrayOfByte[(i + 1)] = ((byte)(c >>> 6 & 0x3F | 0x80));
          paramArrayOfByte[(i + 2)] = ((byte)(c & 0x3F | 0x80));
          i += 3;
        }
        else if (i <= k - 4)
        {
          // Only a high surrogate followed by its low half is encoded, and that pair consumes both
          // chars. Any other surrogate throws zzkl.
          int n = j + 1;
          if (n != paramCharSequence.length())
          {
            char c1 = paramCharSequence.charAt(n);
            if (Character.isSurrogatePair(c, c1))
            {
              int codePoint = Character.toCodePoint(c, c1);
              paramArrayOfByte[i] = ((byte)(codePoint >>> 18 | 0xF0));
              paramArrayOfByte[(i + 1)] = ((byte)(codePoint >>> 12 & 0x3F | 0x80));
              paramArrayOfByte[(i + 2)] = ((byte)(codePoint >>> 6 & 0x3F | 0x80));
              paramArrayOfByte[(i + 3)] = ((byte)(codePoint & 0x3F | 0x80));
              i += 4;
              j = n;
              continue;
            }
            j = n;
          }
          j--;
          throw new zzkl(j, m);
        }
        else
        {
          // When space runs out, a malformed surrogate still reports zzkl. Any other char reports
          // the char and the write index in the exception.
          if ((c >= '\ud800') && (c <= '\udfff'))
          {
            int n = j + 1;
            if ((n == paramCharSequence.length()) || (!Character.isSurrogatePair(c, paramCharSequence.charAt(n)))) {
              throw new zzkl(j, m);
            }
          }
          throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + i);
        }
      }
      break;
    }
    default: 
    {
      long l1 = paramInt1;
      long l2 = paramInt2 + l1;
      int m = paramCharSequence.length();
      // Checks up front that the char count fits within paramInt2 and that the region fits in the
      // array. Kind 0 makes no such check and relies on its per-char checks.
      if ((m > paramInt2) || (paramArrayOfByte.length - paramInt2 < paramInt1))
      {
        m--;
        char c = paramCharSequence.charAt(m);
        throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + (paramInt1 + paramInt2));
      }
      int j = 0;
      while (j < m)
      {
        char c = paramCharSequence.charAt(j);
        if (c >= '\u0080') {
          break;
        }
        x0_2.s(paramArrayOfByte, l1, (byte)c);
        j++;
        l1 += 1L;
      }
      if (j != m) {
        for (; j < m; j++)
        {
          char c = paramCharSequence.charAt(j);
          if ((c < '\u0080') && (l1 < l2))
          {
            x0_2.s(paramArrayOfByte, l1, (byte)c);
            l1 += 1L;
          }
          else if ((c < '\u0800') && (l1 <= l2 - 2L))
          {
            x0_2.s(paramArrayOfByte, l1, (byte)(c >>> 6 | 0x3C0));
            x0_2.s(paramArrayOfByte, l1 + 1L, (byte)(c & 0x3F | 0x80));
            l1 += 2L;
          }
          else if (((c < '\ud800') || (c > '\udfff')) && (l1 <= l2 - 3L))
          {
            x0_2.s(paramArrayOfByte, l1, (byte)(c >>> 12 | 0x1E0));
            x0_2.s(paramArrayOfByte, l1 + 1L, (byte)(c >>> 6 & 0x3F | 0x80));
            x0_2.s(paramArrayOfByte, l1 + 2L, (byte)(c & 0x3F | 0x80));
            l1 += 3L;
          }
          else if (l1 <= l2 - 4L)
          {
            int n = j + 1;
            if (n != m)
            {
              char c1 = paramCharSequence.charAt(n);
              if (Character.isSurrogatePair(c, c1))
              {
                int codePoint = Character.toCodePoint(c, c1);
                x0_2.s(paramArrayOfByte, l1, (byte)(codePoint >>> 18 | 0xF0));
                x0_2.s(paramArrayOfByte, l1 + 1L, (byte)(codePoint >>> 12 & 0x3F | 0x80));
                x0_2.s(paramArrayOfByte, l1 + 2L, (byte)(codePoint >>> 6 & 0x3F | 0x80));
                x0_2.s(paramArrayOfByte, l1 + 3L, (byte)(codePoint & 0x3F | 0x80));
                l1 += 4L;
                j = n;
                continue;
              }
              j = n;
            }
            j--;
            throw new zzkl(j, m);
          }
          else
          {
            if ((c >= '\ud800') && (c <= '\udfff'))
            {
              int n = j + 1;
              if ((n == m) || (!Character.isSurrogatePair(c, paramCharSequence.charAt(n)))) {
                throw new zzkl(j, m);
              }
            }
            throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + l1);
          }
        }
      }
      // Narrowing is exact because l1 never passes l2, and the check above keeps l2 within the
      // array.
      i = (int)l1;
      break;
    }
    }
    return i;
  }
  
  /**
   * Builds the state for a sequence cut off at the end of the input. The lead byte sits at
   * paramInt1 - 1, so paramInt1 must be at least 1, and 0, 1 or 2 bytes may follow it. A lead must
   * be at or below -12 (0xF4 unsigned) and a following byte at or below -65 (0xBF). Passing bytes
   * are XORed in at shifts 0, 8 and 16. A failed test yields -1, and more than 2 remaining bytes
   * throws AssertionError.
   */
  public static int partialIsValidUtf8(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    int i = paramArrayOfByte[(paramInt1 - 1)];
    paramInt2 -= paramInt1;
    if (paramInt2 != 0)
    {
      if (paramInt2 != 1)
      {
        if (paramInt2 != 2) {
          throw new AssertionError();
        }
        paramInt1 = incompleteThreeByteState(i, paramArrayOfByte[paramInt1], paramArrayOfByte[(paramInt1 + 1)]);
      }
      else
      {
        int j = paramArrayOfByte[paramInt1];
        if ((i <= -12) && (j <= -65)) {
          paramInt1 = i ^ j << 8;
        } else {
          paramInt1 = -1;
        }
      }
    }
    else if (i > -12) {
      paramInt1 = -1;
    } else {
      paramInt1 = i;
    }
    return paramInt1;
  }
  
  /**
   * Applies the same signed-byte limits to a lead and two following bytes and packs them as b1 ^
   * b2 << 8 ^ b3 << 16, or returns -1.
   */
  public static int incompleteThreeByteState(int paramInt1, int paramInt2, int paramInt3)
  {
    if ((paramInt1 <= -12) && (paramInt2 <= -65) && (paramInt3 <= -65)) {
      return paramInt1 ^ paramInt2 << 8 ^ paramInt3 << 16;
    }
    return -1;
  }
}
