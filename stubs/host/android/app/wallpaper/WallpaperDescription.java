/*
 * Stand-in for a host class: Robolectric 4.18.1's WallpaperManager shadow names this class, which
 * android-all 15 lacks. Empty; on the test and start class path only.
 */
package android.app.wallpaper;

/**
 * Empty, unlike the platform class, which is Parcelable.
 */
public final class WallpaperDescription {
}
