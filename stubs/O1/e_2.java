/* Stand-in for Play services' OnCompleteListener (shrunk name e_2). */
package O1;

public interface e_2 {
    void onComplete(j_2 task);
}
