package com.sytavel.vrsoft;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs from the start value to the end value, slowing towards the end. Start it on a thread with a
 * Looper, such as the main thread.
 */
public class GrandAnimationDecelerate extends GrandAnimation {
    private final GrandAnimationListener mListener;
    private ValueAnimator mAnimator = null;

    public GrandAnimationDecelerate(GrandAnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void start(final double from, final double to, int durationMs) {
        // The animator only yields a fraction from 0 to 1; the values are worked out in doubles
        // from it, so from and to keep full precision.
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.setDuration(durationMs);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Counted back from the end, so the last update is exactly the end value.
                mListener.onGrandAnimationUpdate(to - (to - from) * (1.0 - animation.getAnimatedFraction()));
            }
        });
        // Android also calls onAnimationEnd after a cancel, which is why cancel() strips this
        // listener before cancelling.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mListener.onGrandAnimationFinished();
            }
        });
        // A second start makes a new animator in mAnimator; cancel() reaches only that latest one.
        mAnimator.start();
    }

    @Override
    public void cancel() {
        if (mAnimator != null) {
            // Without its listeners, the cancelled animator reports no end.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
    }
}
