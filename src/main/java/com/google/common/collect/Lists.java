/*
 * List helpers: equality and index searches, plus ArrayList factories. RandomAccess lists are
 * searched with positional get loops, other lists by walking an iterator. The index searches
 * compare with null-safe equality and return -1 when nothing matches.
 */
package com.google.common.collect;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class Lists
{
    static boolean equalsImpl (List list, Object object) {
        // checkNotNull throws on a null list; the same object is always equal, and a non-List
        // argument, including null, is unequal.
        if (object == Preconditions.checkNotNull (list))
            return true;
        if (!(object instanceof List))
            return false;
        List otherList = (List) object;
        int sz = list.size ();
        if (sz != otherList.size ()) {
            return false;
        }
        // Indexed access is used only when both lists are RandomAccess; otherwise both are walked
        // with iterators.
        if ((list instanceof RandomAccess) && (otherList instanceof RandomAccess))
        {
            for (int i = 0; i < sz; i++)
                if (!Objects.equal (list.get (i), otherList.get (i)))
                    return false;
            return true;
        }
        return Iterators.elementsEqual (list.iterator (), otherList.iterator ());
    }

    static int indexOfImpl (List list, Object object)
    {
        if (list instanceof RandomAccess)
            return indexOfRandomAccess (list, object);
        ListIterator listIterator = list.listIterator ();
        while (listIterator.hasNext ())
        {
            if (Objects.equal (object, listIterator.next ()))
            {
                // next has just returned the match, so previousIndex is the match's index: a match
                // on the first element gives 0.
                return listIterator.previousIndex ();
            }

        }
        return -1;
    }

    private static int indexOfRandomAccess (List list, Object object)
    {
        int i = list.size ();
        int k = 0;
        // Null gets its own loop, matched with ==, so equals is never called on a null object.
        if (object == null)
        {
            while (k < i)
            {
                if (list.get (k) == null)
                    return k;
                k++;
            }
        } else {
            while (k < i)
            {
                if (object.equals (list.get (k)))
                    return k;
                k++;
            }
        }

        return -1;
    }

    static int lastIndexOfImpl (List list, Object object)
    {
        if (list instanceof RandomAccess)
            return lastIndexOfRandomAccess (list, object);
        // Starts after the last element and walks backward; after previous returns a match,
        // nextIndex is its index, giving 2 for the last element of a three-element list.
        ListIterator listIterator = list.listIterator (list.size ());
        while (listIterator.hasPrevious ())
        {
            if (Objects.equal (object, listIterator.previous ()))
            {
                return listIterator.nextIndex ();
            }
        }
        return -1;
    }

    private static int lastIndexOfRandomAccess (List list, Object object)
    {
        int j;
        if (object == null)
        {
            j = list.size () - 1;
            while (j >= 0)
            {

                if (list.get (j) == null)
                {
                    return j;
                }
                j -= 1;
            }

        }else{
            j = list.size () - 1;
            while (j >= 0)
            {
                if (object.equals (list.get (j)))
                {
                    return j;
                }
                j -= 1;
            }

        }
        return -1;
    }

    public static ArrayList newArrayList () {
        return new ArrayList ();
    }

    public static ArrayList newArrayList (Iterator iterator) {
        ArrayList list = newArrayList ();
        Iterators.addAll (list, iterator);
        return list;
    }
}
