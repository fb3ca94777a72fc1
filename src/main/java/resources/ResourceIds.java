/*
 * Holds two public one-element int arrays, both with the same value.
 */
package resources;

public final class ResourceIds {

  public static final int[] primaryIds = new int[] {
      0x7F0401B8
  };

  public static final int[] secondaryIds = new int[] {
      0x7F0401B8
  };
}
