/*
 * Keeps the fetched wallpapers in a static field that outlives any instance of this fragment.
 */
package com.syrivel.wallpaper;

import android.support.v4.app.Fragment;

public class WallpaperFragment extends Fragment {

    /**
     * The wallpapers that the main menu fetches at start; null until the reply arrives.
     */
    public static WallpaperItem wallpaperItem;
}
