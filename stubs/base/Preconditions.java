/* Stand-in for the collection library's shrunk Preconditions helper (base). */
package base;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
