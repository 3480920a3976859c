/*
 * One method per way out of RatingDialog; exactly one is called each time it closes.
 */
package rating;

/** The choices of the rating dialog. */
public interface RatingListener {

    void onRate();

    void onFeedback();

    void onNotNow();

    void onRateLater();

    void onNever();
}
