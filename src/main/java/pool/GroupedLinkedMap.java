/*
 * Pools several values per key, with each key's entry kept in a circular doubly linked list around
 * a sentinel head. put appends to a key's values and links a new key at the back. get moves the
 * key's entry to the front and pops its newest value. removeLast walks from the back, popping the
 * first value it finds and unlinking the entries it finds empty. keyToBucket and the list change
 * together, so they stay in step.
 */
package pool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pool.k_2;

// Groups values by key; keys sit in a linked list so that removeLast() takes from the least recently requested key.
public class GroupedLinkedMap<K extends k_2, V> {
   /**
    * Sentinel with a null key: its prev is the back and its next is the front, and in an empty
    * list both point to itself. Loops stop when they reach it by identity, since LinkedEntry keeps
    * Object.equals.
    */
   public final GroupedLinkedMap.LinkedEntry<K, V> head = new GroupedLinkedMap.LinkedEntry<>(null);
   public final Map<K, GroupedLinkedMap.LinkedEntry<K, V>> keyToBucket = new HashMap<>();

   /**
    * A key with no entry still gets one, linked at the front, so get returns null but the key
    * stays listed until removeLast drops it. Example: put(A,x) then put(B,y) gives order A,B;
    * get(B) returns y and reorders to B,A, and removeLast then pops x from A.
    */
   public V get(K key) {
      GroupedLinkedMap.LinkedEntry<K, V> entry = this.keyToBucket.get(key);
      if(entry == null) {
         entry = new GroupedLinkedMap.LinkedEntry<>(key);
         this.keyToBucket.put(key, entry);
      } else {
         key.a();
      }

      // Move the entry to the front of the list.
      entry.prev.next = entry.next;
      entry.next.prev = entry.prev;
      // A fresh entry's prev and next point to itself, so the two unlink steps above change
      // nothing for it.
      entry.prev = this.head;
      entry.next = this.head.next;
      entry.prev.next = entry;
      entry.next.prev = entry;
      return entry.pop();
   }

   public void put(K key, V value) {
      GroupedLinkedMap.LinkedEntry<K, V> entry = this.keyToBucket.get(key);
      if(entry == null) {
         entry = new GroupedLinkedMap.LinkedEntry<>(key);
         // Insert the new entry at the back of the list.
         entry.prev.next = entry.next;
         entry.next.prev = entry.prev;
         entry.prev = this.head.prev;
         entry.next = this.head;
         entry.prev.next = entry;
         entry.next.prev = entry;
         this.keyToBucket.put(key, entry);
      } else {
         key.a();
      }

      // values stays null until the first put, so pop and toString treat null as an empty list.
      if(entry.values == null) {
         entry.values = new ArrayList<>();
      }

      entry.values.add(value);
   }

   public V removeLast() {
      GroupedLinkedMap.LinkedEntry<K, V> last = this.head.prev;

      while(!last.equals(this.head)) {
         V removed = last.pop();
         if(removed != null) {
            return removed;
         }

         // Drop the empty entry and its key.
         last.prev.next = last.next;
         last.next.prev = last.prev;
         this.keyToBucket.remove(last.key);
         last.key.a();
         // An unlinked entry keeps its own prev pointer, so stepping to it still reaches the next
         // entry toward the head.
         last = last.prev;
      }

      return null;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("GroupedLinkedMap( ");
      boolean hasEntries = false;

      for(GroupedLinkedMap.LinkedEntry<K, V> current = this.head.next; !current.equals(this.head); current = current.next) {
         hasEntries = true;
         builder.append('{');
         builder.append(current.key);
         builder.append(':');
         List<V> values = current.values;
         int size;
         if(values != null) {
            size = values.size();
         } else {
            size = 0;
         }

         builder.append(size);
         builder.append("}, ");
      }

      if(hasEntries) {
         // Cuts the trailing ", " after the last entry, giving for example GroupedLinkedMap(
         // {A:2}, {B:0} ).
         builder.delete(builder.length() - 2, builder.length());
      }

      builder.append(" )");
      return builder.toString();
   }

   public static class LinkedEntry<K, V> {
      public List<V> values;
      public GroupedLinkedMap.LinkedEntry<K, V> prev = this;
      public GroupedLinkedMap.LinkedEntry<K, V> next = this;
      public final K key;

      public LinkedEntry() {
         this(null);
      }

      public LinkedEntry(K key) {
         this.key = key;
      }

      // Removes and returns the last value, or null when there is none.
      public V pop() {
         List<V> values = this.values;
         int size = 0;
         if(values != null) {
            size = values.size();
         }

         V value;
         if(size > 0) {
            List<V> current = this.values;
            // Takes from the end, so within one key the value put most recently comes back first.
            value = current.remove(size - 1);
         } else {
            value = null;
         }

         return value;
      }
   }
}
