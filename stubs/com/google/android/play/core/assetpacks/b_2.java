/* Stand-in for Play asset delivery's AssetPackLocation (shrunk name b_2): where a pack is installed. */
package com.google.android.play.core.assetpacks;

public class b_2 {

    private final String path;

    public b_2(String path) {
        this.path = path;
    }

    /** path */
    public String b() {
        return path;
    }
}
