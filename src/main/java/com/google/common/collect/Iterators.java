/*
 * Static helpers over plain iterators: adding the remaining elements to a collection, comparing
 * two iterators element by element, and a one-element iterator. addAll and elementsEqual both
 * consume the iterators they are given.
 */
package com.google.common.collect;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class Iterators
{
    public static boolean addAll (Collection collection, Iterator iterator)
    {
        Preconditions.checkNotNull (collection);
        Preconditions.checkNotNull (iterator);
        // Becomes true once any add reports a change; adding [a, a] to a set without a gives true,
        // even though the second add returns false.
        boolean changed = false;
        while (iterator.hasNext ())
        {
            changed |= collection.add (iterator.next ());
        }
        return changed;
    }

    public static boolean elementsEqual (Iterator iterator1, Iterator iterator2)
    {
        while(iterator1.hasNext())
        {
            if(!iterator2.hasNext())
                return false;
            Object element1 = iterator1.next();
            Object element2 = iterator2.next();
            if(Objects.equal(element1, element2))
                continue;
            return false;
        }
        // Reached once iterator1 is exhausted; the result is true only if iterator2 is exhausted
        // too, so [1, 2] against [1, 2, 3] gives false.
        return(!iterator2.hasNext());
    }

    public static UnmodifiableIterator singletonIterator (final Object ele)
    {
        return new UnmodifiableIterator() {
            // Starts false, so hasNext is true until the single next call.
            boolean consumed;

            public boolean hasNext () {
                return !this.consumed;
            }

            public Object next () {
                if (this.consumed) {
                    throw new NoSuchElementException ();
                }
                this.consumed = true;
                return ele;
            }

        };
    }

}
