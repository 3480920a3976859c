/*
 * A scene page built from a title resource id. newInstance stores the id in the arguments bundle,
 * and onCreateView inflates the page layout and sets that text. onPageShown replays the peek
 * animation on the view already created.
 */
package booster.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnodex.volumebooster.R;

/** One scene page: its title, and an entrance animation when the pager selects it. */
public class ScenePageFragment extends Fragment {

    private static final String ARG_TITLE = "title";

    public static ScenePageFragment newInstance(int titleRes) {
        ScenePageFragment fragment = new ScenePageFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, so the title returns after a restore without a
        // fresh newInstance call.
        args.putInt(ARG_TITLE, titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scene_page, container, false);
        TextView title = view.findViewById(R.id.txt_page_title);
        title.setText(getArguments().getInt(ARG_TITLE));
        return view;
    }

    public void onPageShown() {
        View view = getView();
        // Before onCreateView, or after the view is torn down, getView is null and the call does
        // nothing.
        if (view != null)
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scene_peek_anim));
    }
}
