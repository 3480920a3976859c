/*
 * Feeds a ViewPager five fixed cover drawables. instantiateItem builds a plain ImageView for a
 * page and attaches it to the container, and destroyItem detaches it again. The view itself serves
 * as the page key.
 */
package booster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnodex.volumebooster.R;

/** The cover flow's pages: one cover image for each of the 5 scenes. */
public class CoverPagerAdapter extends PagerAdapter {

    /**
     * The array index is the page position, so this order is the order the covers appear in, and
     * getCount follows the array's length.
     */
    private static final int[] COVERS = {
            R.drawable.cover_0, R.drawable.cover_1, R.drawable.cover_2, R.drawable.cover_3, R.drawable.cover_4
    };

    private final Context context;

    public CoverPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return COVERS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView cover = new ImageView(context);
        cover.setImageResource(COVERS[position]);
        container.addView(cover);
        return cover;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the attached ImageView
        // itself as the page's key.
        return view == object;
    }
}
