/* Stand-in for Play asset delivery's AssetPackStates (shrunk name d_2): each pack's state by name. */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class d_2 {

    private final Map<String, AssetPackState> states;

    public d_2(Map<String, AssetPackState> states) {
        this.states = states;
    }

    /** packStates */
    public Map<String, AssetPackState> c() {
        return states;
    }
}
