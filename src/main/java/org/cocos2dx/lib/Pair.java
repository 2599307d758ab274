/*
 * An immutable two-value holder with null-aware equality and hashing, so pairs can serve as map
 * keys or set entries when their parts can.
 */
package org.cocos2dx.lib;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        // 快速路径：完全相同的情况下
        if (this == o) {
            return true;
        }

        // 1. 两个都必须为非null
        // 2. 拥有完全相同Class对象
        // 3. 每个域都相同
        if (o == null) {
            return false;
        }
        // The class must match exactly, and below, two null parts count as equal.
        if (Pair.class != o.getClass()) {
            return false;
        }

        Pair<A, B> other = (Pair<A, B>) o;
        if (this.first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!this.first.equals(other.first)) {
            return false;
        }

        if (this.second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!this.second.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime + (this.first == null ? 0 : this.first.hashCode());
        // Example: part hashes 1 and 2 give 31 + 1 = 32, then 31 * 32 + 2 = 994. A null part
        // counts as 0.
        result = prime * result + (this.second == null ? 0 : this.second.hashCode());
        return result;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

}
