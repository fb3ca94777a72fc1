/*
 * Mutable holder of two values whose toString, equals and hashCode are all built from both
 * components, so pairs with equal components compare equal and share a hash.
 */
package app.util3;

public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        // For example, first "a" and second null give "Pair{a null}".
        StringBuilder sb = new StringBuilder();
        sb.append("Pair{");
        sb.append(String.valueOf(this.first));
        sb.append(" ");
        sb.append(String.valueOf(this.second));
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when o is any Pair with equal components. A null matches only null, and the
        // comparison calls the other pair's equals.
        boolean isPair = o instanceof Pair;
        boolean result = false;
        if (!isPair) {
            return false;
        } else {
            Pair<F, S> other = (Pair)o;
            boolean firstEqual;
            if (other.first != this.first && (other.first == null || !other.first.equals(this.first))) {
                firstEqual = false;
            } else {
                firstEqual = true;
            }

            if (firstEqual) {
                boolean secondEqual;
                // Same test as for first: the same reference, or the other pair's second equals
                // this one.
                if (other.second != this.second && (other.second == null || !other.second.equals(this.second))) {
                    // result is still false at this point, so this sets secondEqual to false.
                    secondEqual = result;
                } else {
                    secondEqual = true;
                }

                if (secondEqual) {
                    result = true;
                }
            }

            return result;
        }
    }

    @Override
    public int hashCode() {
        F firstValue = this.first;
        int secondHash = 0;
        int firstHash;
        if (firstValue == null) {
            firstHash = 0;
        } else {
            firstHash = firstValue.hashCode();
        }

        if (this.second != null) {
            secondHash = this.second.hashCode();
        }

        // A null component counts as 0. XOR makes swapped pairs collide: (1, 2) and (2, 1) with
        // Integer values both hash to 3, and (1, 1) hashes to 0, like (null, null).
        return firstHash ^ secondHash;
    }
}
