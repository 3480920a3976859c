/*
 * Supplies the scene pager with five ScenePageFragment pages, each titled by one string resource
 * and built eagerly into a fixed array. FragmentPagerAdapter uses getItem's fragment only when its
 * manager holds none for that position. instantiateItem therefore overwrites the array slot with
 * the fragment really attached, so getFragment reaches the live page.
 */
package booster.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnodex.volumebooster.R;

/** The 5 scene pages, titled like MainActivity's covers. */
public class SceneFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Positions outside 0..4 throw ArrayIndexOutOfBoundsException in getItem, instantiateItem and
     * getFragment alike.
     */
    private final ScenePageFragment[] pages = {
            ScenePageFragment.newInstance(R.string.scene_intro_reward),
            ScenePageFragment.newInstance(R.string.scene_intro_hint),
            ScenePageFragment.newInstance(R.string.scene_intro_prompt),
            ScenePageFragment.newInstance(R.string.scene_intro_purchase),
            ScenePageFragment.newInstance(R.string.scene_intro_loading)
    };

    public SceneFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /** Keeps the fragment the pager really shows (after a restore, the manager's own). */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds because every page this adapter supplies is a ScenePageFragment.
        pages[position] = (ScenePageFragment) super.instantiateItem(container, position);
        return pages[position];
    }

    public ScenePageFragment getFragment(int position) {
        return pages[position];
    }
}
