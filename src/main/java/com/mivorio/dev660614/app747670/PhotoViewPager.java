/*
 * A ViewPager that adds only a package-visible field for the page in view. The two-argument
 * constructor is the one layout inflation calls.
 */
package com.mivorio.dev660614.app747670;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager. currentView is the page in view; the activity clears it when
 * another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
