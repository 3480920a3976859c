// Replacement of the coverflow library's page transformer: each page away from the centre is shrunk by scale,
// turned by rotationY and drawn nearer by pagerMargin + spaceValue (pixels), per page.
package me.crosswall.lib.coverflow.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverTransformer implements ViewPager.PageTransformer {
    private final float scale;
    private final float pagerMargin;
    private final float spaceValue;
    private final float rotationY;

    public CoverTransformer(float scale, float pagerMargin, float spaceValue, float rotationY) {
        this.scale = scale;
        this.pagerMargin = pagerMargin;
        this.spaceValue = spaceValue;
        this.rotationY = rotationY;
    }

    @Override
    public void transformPage(View page, float position) {
        float factor = Math.max(0f, 1f - scale * Math.abs(position));
        page.setScaleX(factor);
        page.setScaleY(factor);
        if (rotationY != 0f) {
            page.setRotationY(rotationY * position);
        }
        page.setTranslationX(-position * (pagerMargin + spaceValue));
    }
}
