package pool;

import pool.a_2;

/**
 * One byte per element, so an array's byte size equals its length. For example, 1024 elements take
 * 1024 bytes.
 */
public final class ByteArrayAdapter implements a_2<byte[]> {
   // Size in bytes of one element.
   @Override
   public int a() {
      return 1;
   }

   @Override
   public String getTag() {
      return "ByteArrayPool";
   }

   @Override
   public Object newArray(int length) {
      return new byte[length];
   }

   // Number of elements in the given array.
   @Override
   public int b(Object array) {
      return ((byte[])array).length;
   }
}
