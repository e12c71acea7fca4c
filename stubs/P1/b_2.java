/* Stand-in for Play asset delivery's state listener (shrunk name b_2): gets each AssetPackState update. */
package P1;

public interface b_2 {
    void onStateUpdate(Object state);
}
