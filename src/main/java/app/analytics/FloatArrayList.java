/*
 * Keeps floats unboxed in a growable array and boxes them only where the List-style methods take
 * or return Float. Live elements are values[0..size), and values.length is the capacity, which may
 * exceed size. Mutators call ensureMutable before changing anything. A full array is replaced by
 * one sized by IntMath.multiplyDivideAdd(size, 3, 2, 1). addAll from another FloatArrayList
 * instead grows the array to exactly the combined size.
 */
package app.analytics;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class FloatArrayList
  extends AbstractProtoList
  implements RandomAccess, Marker
{
  /**
   * Slots from index size onward are spare capacity.
   */
  public float[] values;
  public int size;
  
  /**
   * Creates an empty list over a zero-length array and clears its mutable flag.
   */
  static
  {
    new FloatArrayList(new float[0], 0).mutable = false;
  }
  
  public FloatArrayList()
  {
    super();
    values = new float[10];
    size = 0;
  }
  
  /**
   * Adopts the given array as storage without copying, so writes through either reference show in
   * both, and takes paramInt as the element count.
   */
  public FloatArrayList(float[] paramArrayOfFloat, int paramInt)
  {
    super();
    values = paramArrayOfFloat;
    size = paramInt;
  }
  
  /**
   * Only another FloatArrayList takes the bulk path, which is a single arraycopy after values
   * grows to exactly the combined length. Any other collection goes through super.addAll. An empty
   * FloatArrayList returns false and leaves modCount unchanged.
   */
  public final boolean addAll(Collection paramCollection)
  {
    ensureMutable();
    Charset utf8 = ProtoUtil.UTF_8;
    Objects.requireNonNull(paramCollection);
    if (!(paramCollection instanceof FloatArrayList)) {
      return super.addAll(paramCollection);
    }
    FloatArrayList localFloatArrayList = (FloatArrayList)paramCollection;
    int j = localFloatArrayList.size;
    if (j == 0) {
      return false;
    }
    int i = size;
    // Written as a subtraction so that i + j is never computed when it would overflow. For
    // example, size 2147483000 plus 1000 more throws, because only 647 slots remain below
    // Integer.MAX_VALUE.
    if (Integer.MAX_VALUE - i < j) {
      throw new OutOfMemoryError();
    }
    int k = i + j;
    float[] arrayOfFloat = values;
    if (k > arrayOfFloat.length) {
      values = Arrays.copyOf(arrayOfFloat, k);
    }
    System.arraycopy(localFloatArrayList.values, 0, values, size, localFloatArrayList.size);
    size = k;
    modCount += 1;
    return true;
  }
  
  /**
   * When size has reached capacity, copies the live floats into a larger array before writing at
   * index size.
   */
  public final void addFloat(float paramFloat)
  {
    ensureMutable();
    int i = size;
    float[] arrayOfFloat = values;
    if (i == arrayOfFloat.length)
    {
      float[] newValues = new float[IntMath.multiplyDivideAdd(i, 3, 2, 1)];
      System.arraycopy(arrayOfFloat, 0, newValues, 0, i);
      values = newValues;
    }
    values[size++] = paramFloat;
  }
  
  public final boolean contains(Object paramObject)
  {
    return indexOf(paramObject) != -1;
  }
  
  /**
   * Compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f. An argument that is not
   * a FloatArrayList falls back to the superclass comparison.
   */
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (!(paramObject instanceof FloatArrayList)) {
      return super.equals(paramObject);
    }
    FloatArrayList localFloatArrayList = (FloatArrayList)paramObject;
    if (size != localFloatArrayList.size) {
      return false;
    }
    float[] arrayOfFloat = localFloatArrayList.values;
    int i = 0;
    while (i < size)
    {
      if (Float.floatToIntBits(values[i]) != Float.floatToIntBits(arrayOfFloat[i])) {
        return false;
      }
      i += 1;
    }
    return true;
  }
  
  public final void ensureIndexInRange(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < size)) {
      return;
    }
    throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(paramInt));
  }
  
  public final String makeOutOfBoundsMessage(int paramInt)
  {
    int i = size;
    StringBuilder localStringBuilder = new StringBuilder(35);
    localStringBuilder.append("Index:");
    localStringBuilder.append(paramInt);
    localStringBuilder.append(", Size:");
    localStringBuilder.append(i);
    return localStringBuilder.toString();
  }
  
  /**
   * Folds j = 31 * j + floatToIntBits(value) starting from 1, which matches the bit comparison in
   * equals. An empty list hashes to 1.
   */
  public final int hashCode()
  {
    int j = 1;
    int i = 0;
    while (i < size)
    {
      j = j * 31 + Float.floatToIntBits(values[i]);
      i += 1;
    }
    return j;
  }
  
  /**
   * Matches with == rather than by bits, so NaN is never found and a search for 0.0f also finds
   * -0.0f.
   */
  public final int indexOf(Object paramObject)
  {
    if (!(paramObject instanceof Float)) {
      return -1;
    }
    float f = ((Float)paramObject).floatValue();
    int k = size;
    for (int i = 0; i < k; i++)
    {
      if (values[i] == f) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Slides the tail that starts at paramInt2 down to paramInt1 and shrinks size by the gap. For
   * example, size 5 with range [1, 3) moves elements 3 and 4 into slots 1 and 2 and leaves size 3.
   */
  public final void removeRange(int paramInt1, int paramInt2)
  {
    ensureMutable();
    if (paramInt2 >= paramInt1)
    {
      float[] arrayOfFloat = values;
      System.arraycopy(arrayOfFloat, paramInt2, arrayOfFloat, paramInt1, size - paramInt2);
      size -= paramInt2 - paramInt1;
      modCount += 1;
      return;
    }
    throw new IndexOutOfBoundsException("toIndex < fromIndex");
  }
  
  /**
   * paramInt may equal size, which appends. With spare room the tail shifts right in place. When
   * the array is full, head and tail are copied into a larger array around a one-slot gap, so each
   * element moves only once. Unboxing happens before ensureMutable, so a null argument throws
   * NullPointerException first.
   */
  public final void add(int paramInt, Object paramObject)
  {
    float f = ((Float)paramObject).floatValue();
    ensureMutable();
    if ((paramInt >= 0) && (paramInt <= size))
    {
      int i = size;
      float[] localObject = values;
      if (i < localObject.length)
      {
        System.arraycopy(localObject, paramInt, localObject, paramInt + 1, i - paramInt);
      }
      else
      {
        localObject = new float[IntMath.multiplyDivideAdd(i, 3, 2, 1)];
        System.arraycopy(values, 0, localObject, 0, paramInt);
        System.arraycopy(values, paramInt, localObject, paramInt + 1, size - paramInt);
        values = localObject;
      }
      values[paramInt] = f;
      size += 1;
      modCount += 1;
      return;
    }
    throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(paramInt));
  }
  
  public final boolean add(Object paramObject)
  {
    addFloat(((Float)paramObject).floatValue());
    return true;
  }
  
  public final Object get(int paramInt)
  {
    ensureIndexInRange(paramInt);
    return Float.valueOf(values[paramInt]);
  }
  
  /**
   * Builds a new list over a fresh array of paramInt slots that holds the first size values. A
   * paramInt below size throws IllegalArgumentException.
   */
  public final ProtoList mutableCopyWithCapacity(int paramInt)
  {
    if (paramInt >= size) {
      return new FloatArrayList(Arrays.copyOf(values, paramInt), size);
    }
    throw new IllegalArgumentException();
  }
  
  /**
   * Shifts later elements one slot left to close the gap, and removing the last element needs no
   * copy. The old value stays in the slot that becomes spare.
   */
  public final Object remove(int paramInt)
  {
    ensureMutable();
    ensureIndexInRange(paramInt);
    float[] arrayOfFloat = values;
    float f = arrayOfFloat[paramInt];
    int i = size;
    if (paramInt < i - 1) {
      System.arraycopy(arrayOfFloat, paramInt + 1, arrayOfFloat, paramInt, i - paramInt - 1);
    }
    size -= 1;
    modCount += 1;
    return Float.valueOf(f);
  }
  
  /**
   * Size is unchanged, so modCount is left alone.
   */
  public final Object set(int paramInt, Object paramObject)
  {
    float newValue = ((Float)paramObject).floatValue();
    ensureMutable();
    ensureIndexInRange(paramInt);
    float[] arrayOfFloat = values;
    float f = arrayOfFloat[paramInt];
    arrayOfFloat[paramInt] = newValue;
    return Float.valueOf(f);
  }
  
  public final int size()
  {
    return size;
  }
}
