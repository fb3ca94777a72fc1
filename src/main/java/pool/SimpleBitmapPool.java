package pool;

import android.graphics.Bitmap;

import pool.c_2;

// Keeps no bitmaps: every request allocates a new one and every returned one is recycled.
public class SimpleBitmapPool implements c_2 {
   @Override
   public void b() {
   }

   @Override
   public Bitmap c(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   public Bitmap e(int width, int height, Bitmap.Config config) {
      // Same as c: a new bitmap is allocated on every call.
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   public void d(Bitmap bitmap) {
      // The caller must not use the bitmap after returning it, because its pixels are freed here.
      bitmap.recycle();
   }

   @Override
   public void a(int level) {
   }
}
