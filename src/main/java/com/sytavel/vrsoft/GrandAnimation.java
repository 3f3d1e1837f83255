package com.sytavel.vrsoft;

/**
 * An animation of one value from a start to an end, reported to its listener as it runs.
 */
public abstract class GrandAnimation {
    public interface GrandAnimationListener {
        void onGrandAnimationUpdate(double value);

        void onGrandAnimationFinished();
    }

    /**
     * Runs from `from` to `to` over durationMs, reporting each value to the listener and then the
     * finish.
     */
    public abstract void start(double from, double to, int durationMs);

    /**
     * Stops the animation where it is, without reporting it finished.
     */
    public abstract void cancel();
}
