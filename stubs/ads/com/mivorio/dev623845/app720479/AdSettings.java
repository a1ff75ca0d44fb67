/*
 * Stand-in for the ad service's settings, which is not rebuilt here: only the placement that the
 * screens name.
 */
package com.mivorio.dev623845.app720479;

public final class AdSettings {
    public enum Placement {
        CONTENT
    }
}
