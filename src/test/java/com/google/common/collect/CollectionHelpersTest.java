/*
 * Calls static helpers of the app's own Lists, Maps and Iterators through reflection and checks
 * their answers against JDK collections. The loader is built once in loadTheAppsClasses and read
 * by every call, so each test depends on that setup. call finds a static method by name and
 * argument count, invokes it and rethrows what the method itself threw, so tests can expect
 * NullPointerException or NoSuchElementException directly.
 */
package com.google.common.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app's own Lists, Maps and Iterators share their package with the library Robolectric runs on,
 * so they are loaded here from the app's output folder by a loader of their own, ahead of the rest
 * of that library.
 */
public class CollectionHelpersTest {

    private static ClassLoader app;

    @BeforeClass
    public static void loadTheAppsClasses() throws Exception {
        // The app.classes folder is searched before the jar holding base.Objects, so the app's
        // collect classes win over the library's; with the platform loader as parent, nothing
        // comes from the test classpath. If the app.classes property is unset, new File(null)
        // throws NullPointerException.
        app = new URLClassLoader(new URL[]{new File(System.getProperty("app.classes")).toURI().toURL(),
                com.google.common.base.Objects.class.getProtectionDomain().getCodeSource().getLocation()},
                ClassLoader.getPlatformClassLoader());
    }

    /**
     * Only name and parameter count are matched, and the first declared match wins; argument types
     * are not checked, so a wrong type surfaces as IllegalArgumentException from invoke.
     */
    private static Object call(String className, String method, Object... args) throws Throwable {
        for (Method m : Class.forName("com.google.common.collect." + className, true, app).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Lets package-private and private helpers be called from this class.
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the caller sees the helper's own
                    // exception.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void listsCompareNullAwareOnRandomAccessAndLinkedLists() throws Throwable {
        // Nulls sit at indexes 1 and 3, so the first and last null give different answers below.
        List<String> array = new ArrayList<String>(Arrays.asList("a", null, "b", null));
        List<String> linked = new LinkedList<String>(array);
        // The same contents in an ArrayList and a LinkedList must compare equal, with either list
        // passed first.
        assertTrue((Boolean) call("Lists", "equalsImpl", array, linked));
        assertTrue((Boolean) call("Lists", "equalsImpl", linked, new ArrayList<String>(array)));
        // Same size, differing only in the last element.
        assertFalse((Boolean) call("Lists", "equalsImpl", array, Arrays.asList("a", null, "b", "c")));
        assertFalse((Boolean) call("Lists", "equalsImpl", array, Arrays.asList("a")));
        // A set holding the same elements is not a list, so the result is false, not an element
        // comparison.
        assertFalse((Boolean) call("Lists", "equalsImpl", array, new HashSet<String>(array)));
        try {
            // A null first list must throw rather than return false.
            call("Lists", "equalsImpl", null, array);
            fail();
        } catch (NullPointerException expected) {
        }

        // Each lookup runs on a random-access and on a linked list: null is first found at 1 and
        // last at 3, "b" last at 2, and an absent value gives -1.
        for (List<String> list : List.of(array, linked)) {
            assertEquals(1, call("Lists", "indexOfImpl", list, null));
            assertEquals(3, call("Lists", "lastIndexOfImpl", list, null));
            assertEquals(2, call("Lists", "lastIndexOfImpl", list, "b"));
            assertEquals(-1, call("Lists", "indexOfImpl", list, "z"));
        }
        assertEquals(List.of("x", "y"), call("Lists", "newArrayList", List.of("x", "y").iterator()));
    }

    @Test
    public void mapsCompareByEntriesAndPrintTheirEntries() throws Throwable {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        map.put("a", 1);
        map.put("b", 2);
        // Entry sets decide equality, so insertion order against sorted order does not matter.
        assertTrue((Boolean) call("Maps", "equalsImpl", map, new TreeMap<String, Integer>(map)));
        assertFalse((Boolean) call("Maps", "equalsImpl", map, List.of()));
        // Entries print in the map's iteration order, as key=value joined by a comma and space
        // inside braces.
        assertEquals("{a=1, b=2}", call("Maps", "toStringImpl", map));
        assertEquals("{}", call("Maps", "toStringImpl", new LinkedHashMap<String, Integer>()));

        Map.Entry<String, Integer> entry = map.entrySet().iterator().next();
        Object key = call("Maps", "keyFunction");
        Object value = call("Maps", "valueFunction");
        // The method is looked up on the app loader's Function, because the returned objects
        // implement that type and not the test classpath's.
        Method apply = Class.forName("com.google.common.base.Function", true, app).getMethod("apply", Object.class);
        assertEquals("a", apply.invoke(key, entry));
        assertEquals(1, apply.invoke(value, entry));
    }

    @Test
    public void iteratorsAddCompareAndYieldOnce() throws Throwable {
        HashSet<String> set = new HashSet<String>(List.of("a"));
        // false when every element was already present; true once at least one ("b") is added.
        assertFalse((Boolean) call("Iterators", "addAll", set, List.of("a").iterator()));
        assertTrue((Boolean) call("Iterators", "addAll", set, List.of("a", "b").iterator()));
        assertTrue((Boolean) call("Iterators", "elementsEqual", List.of("a").iterator(), List.of("a").iterator()));
        assertFalse((Boolean) call("Iterators", "elementsEqual", List.of("a").iterator(), List.of("a", "b").iterator()));

        // The cast passes one null argument; a bare null would become the varargs array itself.
        Iterator<?> once = (Iterator<?>) call("Iterators", "singletonIterator", (Object) null);
        assertTrue(once.hasNext());
        assertEquals(null, once.next());
        assertFalse(once.hasNext());
        try {
            // After its single element, the iterator throws on next and does not support remove.
            once.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        try {
            once.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
