/*
 * Map helpers: equality by entry sets, a toString in {k=v, ...} form, and shared functions that
 * pull the key or the value out of a Map.Entry.
 */
package com.google.common.collect;

import com.google.common.base.Function;

import java.util.Iterator;
import java.util.Map;

public abstract class Maps
{
    static boolean equalsImpl (Map map, Object object)
    {
        if (map == object)
            return true;
        if (object instanceof Map)
        {
            Map otherMap = (Map) object;
            // Maps are equal when their entry sets are equal, whatever each map's class or
            // iteration order.
            return map.entrySet ().equals (otherMap.entrySet ());
        }
        return false;
    }

    static Function keyFunction ()
    {
        return EntryFunction.KEY;
    }

    static String toStringImpl (Map map)
    {
        StringBuilder builder = Collections2.newStringBuilderForCollection (map.size ());
        builder.append ('{');
        // i is 1 only before the first entry, so the separator goes before every entry but the
        // first: {a=1, b=2}; an empty map gives {}.
        int i = 1;
        for (Iterator iterator = map.entrySet ().iterator (); iterator.hasNext (); )
        {
            Map.Entry entry = (Map.Entry) iterator.next ();
            if (i == 0)
                builder.append (", ");
            builder.append (entry.getKey ()).append ('=').append (entry.getValue ());
            i = 0;
        }
        return builder.append ('}').toString ();
    }

    static Function valueFunction ()
    {
        return EntryFunction.VALUE;
    }

    /**
     * KEY and VALUE each cast the argument to Map.Entry in apply, so passing any other object
     * throws ClassCastException.
     */
    private static enum EntryFunction
            implements Function
    {
        KEY
        {
            @Override
            public Object apply (Object object)
            {
                return extract ((Map.Entry) object);
            }

            public Object extract (Map.Entry entry)
            {
                return entry.getKey ();
            }
        },
        VALUE
        {
            @Override
            public Object apply (Object object)
            {
                return extract ((Map.Entry) object);
            }

            public Object extract (Map.Entry entry)
            {
                return entry.getValue ();
            }
        };

        private EntryFunction () {

        }

        public abstract Object apply (Object object);
    }
}
