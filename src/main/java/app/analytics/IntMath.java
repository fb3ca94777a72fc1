package app.analytics;

/**
 * Small integer arithmetic helpers.
 */
public final class IntMath {
  /**
   * Returns {@code a * b / c + d}, computed in {@code int} arithmetic.
   */
  public static int multiplyDivideAdd(int a, int b, int c, int d) {
    // The product is computed first and can overflow int before the division.
    return a * b / c + d;
  }
}
