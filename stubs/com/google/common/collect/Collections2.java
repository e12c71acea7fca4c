/* Stand-in for the collection library's Collections2: the builder sized for a collection's text. */
package com.google.common.collect;

final class Collections2 {

    static StringBuilder newStringBuilderForCollection(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("size cannot be negative but was: " + size);
        }
        return new StringBuilder((int) Math.min(size * 8L, 1 << 30));
    }
}
