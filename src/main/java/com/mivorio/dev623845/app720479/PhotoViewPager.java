/*
 * A ViewPager that holds one extra package-visible view reference; the two-argument constructor
 * lets layouts inflate it from XML.
 */
package com.mivorio.dev623845.app720479;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    View activeChild;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
