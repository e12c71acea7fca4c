/* Stand-in for Play services' OnSuccessListener (shrunk name g_2). */
package O1;

public interface g_2<T> {
    void onSuccess(T result);
}
