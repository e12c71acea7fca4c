/* Stand-in for the collection library's UnmodifiableIterator: an iterator whose remove always throws. */
package com.google.common.collect;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
