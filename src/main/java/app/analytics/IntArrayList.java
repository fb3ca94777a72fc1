package app.analytics;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * An implementation of {@link IntList} on top of a primitive array.
 */
public final class IntArrayList extends AbstractProtoList<Integer> implements RandomAccess, IntList, Marker {

  /**
   * Shared zero-length instance; it is marked not mutable right below, and every mutator in this
   * class calls ImmutableInt before changing anything.
   */
  public static final IntArrayList EMPTY_LIST = new IntArrayList(new int[0], 0);

  static {
    EMPTY_LIST.isMutable = false;
  }

  /**
   * The backing store for the list.
   */
  public int[] values;

  /**
   * The size of the list distinct from the length of the array. That is,
   * it is the actual number of elements. The length of the array may be
   * longer. Once the size grows larger than the length, the array will
   * grow.
   */
  public int size;

  /**
   * Constructs a new mutable {@code IntArrayList} with a capacity of 10.
   */
  public IntArrayList() {
    this(new int[10], 0);
  }

  /**
   * Constructs a new {@code IntArrayList} backed by {@code other}, whose first
   * {@code size} elements make up the list.
   */
  public IntArrayList(int[] other, int size) {
    // The array is kept as given, not copied, so later writes by the caller show through; size
    // must not exceed other.length.
    values = other;
    this.size = size;
  }

  @Override
  public boolean addAll(Collection<? extends Integer> collection) {
    ImmutableInt();

    Charset charset = Internal.UTF_8;
    Objects.requireNonNull(collection);

    if (!(collection instanceof IntArrayList)) {
      return super.addAll(collection);
    }

    IntArrayList list = (IntArrayList) collection;
    final int otherSize = list.size;
    if (otherSize == 0) {
      return false;
    }

    final int currentSize = size;
    // Checked as a subtraction so the sum cannot overflow: a size of 2,147,483,000 plus 1,000
    // would wrap to a negative int.
    if (Integer.MAX_VALUE - currentSize < otherSize) {
      // We can't actually represent a list this large.
      throw new OutOfMemoryError();
    }

    final int newSize = currentSize + otherSize;
    if (newSize > values.length) {
      // Grows to exactly the combined size with no spare room, so the next addInt grows the array
      // again.
      values = Arrays.copyOf(values, newSize);
    }

    System.arraycopy(list.values, 0, values, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public IntList mutableCopyWithCapacity(int capacity) {
    // A capacity below size would drop elements, so it is rejected; a capacity equal to size is
    // allowed.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    return new IntArrayList(Arrays.copyOf(values, capacity), size);
  }

  @Override
  public boolean contains(Object o) {
    return indexOf(o) != -1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IntArrayList)) {
      return super.equals(o);
    }

    IntArrayList other = (IntArrayList) o;
    if (size != other.size) {
      return false;
    }

    // Only the first size slots are compared; spare capacity past them is ignored.
    final int[] arr = other.values;
    for (int i = 0; i < size; i++) {
      if (values[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  public int getInt(int index) {
    checkIndex(index);
    return values[index];
  }

  public void addInt(int element) {
    ImmutableInt();

    int i = size;
    int[] arr = values;
    if (i == arr.length) {
      // Grow the backing array
      int newLength = ArrayGrowth.multiplyDivideAdd(i, 3, 2, 1);
      int[] newArr = new int[newLength];
      System.arraycopy(arr, 0, newArr, 0, i);
      arr = newArr;
      values = arr;
    }

    arr[i] = element;
    size++;
  }

  @Override
  public int hashCode() {
    int hash = 1;
    // Uses the same 31-based formula as List.hashCode, with each int as its own hash. For example,
    // [1, 2] gives 31 * (31 * 1 + 1) + 2 = 994.
    for (int i = 0; i < size; i++) {
      hash = (31 * hash) + values[i];
    }
    return hash;
  }

  public void checkIndex(int index) {
    // Valid indexes run from 0 to size - 1; capacity past size does not count.
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  @Override
  public int indexOf(Object o) {
    // Any argument that is not an Integer, including null, is never found.
    if (!(o instanceof Integer)) {
      return -1;
    }
    int element = (Integer) o;
    int n = size;
    for (int i = 0; i < n; i++) {
      if (values[i] == element) {
        return i;
      }
    }
    return -1;
  }

  public String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    ImmutableInt();
    if (toIndex < fromIndex) {
      throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    // Slides the tail from toIndex down to fromIndex. With size 5, removing [1, 3) moves 2
    // elements and leaves size 3.
    System.arraycopy(values, toIndex, values, fromIndex, size - toIndex);
    size -= (toIndex - fromIndex);
    modCount++;
  }

  @Override
  public void add(int index, Integer element) {
    // Unboxing runs before the mutability check, so a null element throws NullPointerException
    // first.
    int value = element;
    ImmutableInt();

    // index == size is allowed and appends at the end.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    int[] arr = values;
    if (size < arr.length) {
      // Shift everything over to make room
      System.arraycopy(arr, index, arr, index + 1, size - index);
    } else {
      // Grow the backing array
      int newLength = ArrayGrowth.multiplyDivideAdd(size, 3, 2, 1);
      // The copy into the new array leaves the gap at index, so no second shift is needed.
      int[] newArr = new int[newLength];

      // Copy the first part directly
      System.arraycopy(arr, 0, newArr, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(values, index, newArr, index + 1, size - index);
      values = newArr;
    }

    values[index] = value;
    size++;
    modCount++;
  }

  @Override
  public boolean add(Integer element) {
    // Unboxes the element, so null throws NullPointerException.
    addInt(element);
    return true;
  }

  @Override
  public Integer get(int index) {
    return getInt(index);
  }

  @Override
  public Integer remove(int index) {
    ImmutableInt();
    checkIndex(index);
    int[] arr = values;
    int value = arr[index];
    // Removing the last element needs no shift.
    if (index < size - 1) {
      System.arraycopy(arr, index + 1, arr, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public Integer set(int index, Integer element) {
    int value = element;
    ImmutableInt();
    checkIndex(index);
    int[] arr = values;
    int previousValue = arr[index];
    arr[index] = value;
    return previousValue;
  }

  @Override
  public int size() {
    return size;
  }

}
