package pool;

import pool.a_2;

/**
 * Four bytes per element, so the byte size is four times the length. For example, 256 elements
 * take 1024 bytes.
 */
public final class IntegerArrayAdapter implements a_2<int[]> {
   // Size in bytes of one element.
   @Override
   public int a() {
      return 4;
   }

   @Override
   public String getTag() {
      return "IntegerArrayPool";
   }

   @Override
   public Object newArray(int length) {
      return new int[length];
   }

   // Number of elements in the given array.
   @Override
   public int b(Object array) {
      return ((int[])array).length;
   }
}
