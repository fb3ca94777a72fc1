/*
 * Array-backed list guarded by a mutability flag. Each mutator first calls ensureMutable, then
 * works on the array and size fields and increments modCount. Only the first size slots are live,
 * and a full array grows to about 1.5 times its size plus one. EMPTY is a shared frozen instance,
 * and mutableCopyWithCapacity returns a new list over a copied array.
 */
package app.analytics;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ProtoArrayList<E> extends AbstractProtoList<E> implements RandomAccess {

  public static final ProtoArrayList<Object> EMPTY;
    static {
      EMPTY = new ProtoArrayList<Object>(new Object[0], 0);
      // Clearing mutable makes ensureMutable, which every mutator here calls, treat this shared
      // instance as frozen.
      EMPTY.mutable = false;
    }

  public E[] array;
  public int size;

  public ProtoArrayList(E[] array, int size) {
    this.array = array;
    this.size = size;
  }

  @Override
  public final void add(int index, E element) {
    ensureMutable();

    // index may equal size, which means append at the end.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    if (size < array.length) {
      // There is spare room, so the tail starting at index shifts one slot right in place.
      System.arraycopy(array, index, array, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int newSize = IntMath.multiplyDivideAdd(size, 3, 2, 1);
      Object[] newArray = new Object[newSize];

      // Copy the first part directly
      System.arraycopy(array, 0, newArray, 0, index);

      // Copy the rest shifted
      System.arraycopy(array, index, newArray, index + 1, size - index);

      array = (E[]) newArray;
    }
    // Both branches leave slot index free for the new element.
    array[index] = element;
    size++;
    modCount++;
  }

  public final void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  public final String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }

  @Override
  public final E get(int index) {
    checkIndex(index);
    return array[index];
  }

  @Override
  public final E remove(int index) {
    ensureMutable();

    checkIndex(index);
    E value = array[index];
    // Removing the last element needs no shift.
    if (index < size - 1) {
      System.arraycopy(array, index + 1, array, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public final E set(int index, E element) {
    ensureMutable();

    checkIndex(index);
    E toReturn = array[index];
    array[index] = element;
    modCount++;
    return toReturn;
  }

  @Override
  public final boolean add(E element) {
    ensureMutable();

    if (size == array.length) {
      // Resize to 1.5x the size
      array = Arrays.copyOf(array, size * 3 / 2 + 1);
    }

    array[size] = element;
    size++;
    modCount++;
    return true;
  }

  @Override
  public final ProtoList mutableCopyWithCapacity(int capacity) {
    // The copy must hold all size elements, so a capacity below size is rejected. Arrays.copyOf
    // fills the extra slots with null.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }

    return new ProtoArrayList(Arrays.copyOf(array, capacity), size);
  }

  @Override
  public final int size() {
    return size;
  }
}
