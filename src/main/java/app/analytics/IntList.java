/*
 * Type for ProtoList values of Integer, implemented by the array-backed IntArrayList.
 */
package app.analytics;

public interface IntList extends ProtoList<Integer> {}
