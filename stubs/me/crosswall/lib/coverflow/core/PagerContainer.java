// Replacement of the coverflow library's pager container: a frame around its ViewPager that does not clip children.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout {
    private ViewPager pager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the first ViewPager among the children and leaves the pager null when there is
        // none, while the library expects its first child to be the ViewPager and throws
        // otherwise.
        for (int i = 0; i < getChildCount() && pager == null; i++) {
            if (getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) getChildAt(i);
            }
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
