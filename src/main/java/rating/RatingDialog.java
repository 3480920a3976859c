/*
 * Builds and shows a platform AlertDialog with a whole-step RatingBar, routing each way out to one
 * RatingListener callback. Each show creates a fresh bar and dialog, nothing is remembered between
 * calls, and the caller decides what each callback does.
 */
package rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks for a star rating. "Rate" reports onRate at 4 or 5 stars and onFeedback below;
 * "Later" reports onRateLater, "Never" onNever, and cancelling (back) onNotNow.
 */
public class RatingDialog {

    private final Context context;
    private final RatingListener listener;
    private final int iconRes;

    public RatingDialog(Context context, RatingListener listener, int iconRes) {
        this.context = context;
        this.listener = listener;
        this.iconRes = iconRes;
    }

    /**
     * Exactly one callback fires per dismissal. A button tap dismisses without calling onCancel,
     * so onNotNow fires only when the dialog is cancelled, as by back.
     */
    public void show() {
        // Declared final so the Rate button's listener can read the bar when tapped.
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole steps only, so getRating yields 0, 1, 2, 3, 4 or 5.
        ratingBar.setStepSize(1);
        // The bar shows exactly numStars stars only at wrap_content width.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The title and button labels are literal strings, not resources, so they are not
        // localised.
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle("Rate this app")
                .setView(layout)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An untouched bar reads 0 and goes to onFeedback; for example, 3 stars
                        // gives onFeedback and 4 gives onRate.
                        if (ratingBar.getRating() >= 4)
                            listener.onRate();
                        else
                            listener.onFeedback();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRateLater();
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNever();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onNotNow();
                    }
                })
                .show();
    }
}
