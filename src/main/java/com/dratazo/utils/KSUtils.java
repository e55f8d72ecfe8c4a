/*
 * Holds fixed menu data: option labels and a matching array of drawable resource ids, kept in the
 * same order.
 */
package com.dratazo.utils;

import com.dratazo.R;

public class KSUtils {
    public static final String PAGE_SLIDER_TAG = "Home";

    /**
     * Entry 0 reuses PAGE_SLIDER_TAG, so that label always equals the tag.
     */
    public static final String[] options = {
            PAGE_SLIDER_TAG,"Favorites", "My Confessions", "Read Pastor Chris Yookos",
            "Read Todays Rhapsody Article","Sound Settings",
            "About"
    };

    /**
     * Index i is the icon for options[i]; both arrays hold seven entries, so adding a label needs
     * an icon at the same position.
     */
    public static final int[]  options_image = {
            R.drawable.ic_home,
            R.drawable.favorite,
            R.drawable.ic_launcher,
            R.drawable.yk,
            R.drawable.fb,
            R.drawable.action_settingss,
            R.drawable.ic_launcher
    };

}
