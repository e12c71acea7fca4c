/* Stand-in for the collection library's shrunk Objects helper (base). */
package base;

public final class Objects {

    /** Null-aware equality. */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
